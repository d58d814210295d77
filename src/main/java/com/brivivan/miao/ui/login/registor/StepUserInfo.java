/*
 * Handles the registration step for nickname, birthday and sex, keeping all three on the shared
 * activity. Sex comes from a two-item menu and birthday from a date dialog, and both write
 * straight to the activity. The nickname is read from its field only in validate. validate checks
 * nickname, then birthday, then sex, and stops at the first failure with an error on that field.
 * On success doNext asks the server to check the nickname. A confirmation dialog follows each sex
 * choice until its OK button has been pressed once.
 */
package com.brivivan.miao.ui.login.registor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogDatePick;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.login.BaseRegistorActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.UmengEvents;

public class StepUserInfo extends RegisterStep implements SuperEditText.ITextWatcher {
    
    private SuperEditText etSex;
    private SuperEditText etBirthday;
    private SuperEditText etNickname;
    /**
     * Starts true and is only ever set true again, on typing or a sex choice, so isChange always
     * reports true.
     */
    private boolean mIsChange = true;
    /**
     * Decides whether a sex choice shows the confirmation dialog; only that dialog's OK button
     * clears it.
     */
    private boolean isFirstCheck = true;
    
    public StepUserInfo(BaseRegistorActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }
    
    
    @Override
    public void initViews() {
        
        etBirthday = (SuperEditText) findViewById(R.id.etBirthday);
        etBirthday.showHeadIcon(R.mipmap.registor_birthday_icon);
        etBirthday.setTextHint(mContext.getString(R.string.register_birthday_hint));
        etBirthday.setSuccessIcon(R.mipmap.registor_birthday_red_icon);
        
        etSex = (SuperEditText) findViewById(R.id.etSex);
        etSex.showHeadIcon(R.mipmap.registor_sex_icon);
        etSex.setSuccessIcon(R.mipmap.registor_sex_red_icon);
        etSex.setTextHint(mContext.getString(R.string.register_enter_sex));
        
        etNickname = (SuperEditText) findViewById(R.id.etNickname);
        etNickname.showHeadIcon(R.mipmap.registor_username_icon);
        etNickname.setSuccessIcon(R.mipmap.registor_username_red_icon);
        // Caps the nickname at 9 characters; validate adds a lower bound of 2.
        etNickname.setMaxLength(9);
        etNickname.setTextHint(mContext.getString(R.string.register_etniackname_hint));
        
    }
    
    /**
     * Copies stored values into the fields and turns their icons red. An empty nickname or
     * birthday leaves that field untouched. mSexType 0 shows man and 1 shows woman; any other
     * value, such as -1, leaves sex blank.
     */
    public void updateView() {
        
        if (!TextUtils.isEmpty(mActivity.mNickName)) {
            etNickname.setText(mActivity.mNickName);
            etNickname.showHeadIcon(R.mipmap.registor_username_red_icon);
        }
        
        if (!TextUtils.isEmpty(mActivity.mBirthday)) {
            etBirthday.setText(mActivity.mBirthday);
            etBirthday.showHeadIcon(R.mipmap.registor_birthday_red_icon);
        }
        
        if (mActivity.mSexType == 0) {
            mActivity.mSexType = 0;
            etSex.setText(mContext.getString(R.string.man));
            etSex.showHeadIcon(R.mipmap.registor_sex_red_icon);
            
        } else if (mActivity.mSexType == 1) {
            mActivity.mSexType = 1;
            etSex.setText(mContext.getString(R.string.woman));
            etSex.showHeadIcon(R.mipmap.registor_sex_red_icon);
        }
       
    }
    
    @Override
    public void initEvents() {
        etNickname.setiTextWatcher(this);
        etSex.setOnClickListener(
            new SuperEditText.IViewClickListener() {
                @Override
                public void onClick(View v) {
                    switchSex();
                }
            });
        etBirthday.setOnClickListener(
            new SuperEditText.IViewClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickDig();
                }
            });
    }
    
    @Override
    public void doNext() {
        AppApis.checkNickName(mActivity.mNickName, mActivity);
    }
    
    @Override
    public boolean validate() {
        boolean result = false;
        // Each check runs only if the one before it passed, so at most one field shows an error
        // per call.
        if (isNull(etNickname)) {
            etNickname.showError(mContext.getString(R.string.register_enter_niackname));
        } else {
            mActivity.mNickName = etNickname.getText().toString().trim();
            // Length is measured after trimming, so " a " counts as 1 and fails.
            if (mActivity.mNickName.length() < 2) {
                etNickname.showError(mContext.getString(R.string.register_niackname_length));
            } else if (FuncUtils.findIllegalChar(mActivity.mNickName)) {
                etNickname.showError(mContext.getString(R.string.register_niackname_limit));
            } else {
                UmengEvents.UmengCount(mContext, "info_input_nickname_success");
                if (isNull(etBirthday)) {
                    etBirthday.showError(mContext.getString(R.string.register_birthday_hint));
                } else {
                    // The birthday text is stored here as well as by the date dialog, keeping the
                    // activity in step with the field.
                    mActivity.mBirthday = etBirthday.getText().toString().trim();
                    // -1 means no sex has been chosen yet; switchSex sets 0 or 1.
                    if (mActivity.mSexType == -1) {
                        etSex.showError(mContext.getString(R.string.register_enter_sex));
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    public boolean isChange() {
        return mIsChange;
    }
    
    private void showTipDialog() {
        final DialogAlert dialog = new DialogAlert(mContext);
        dialog.show();
        dialog.setContent(mContext.getResources().getString(R.string.ok_commit));
        // Only this OK listener clears isFirstCheck; closing the dialog any other way leaves it
        // set, so the next sex choice shows the dialog again.
        dialog.setOKButton(mContext.getResources().getString(R.string.ok), new DialogAlert.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isFirstCheck = false;
            }
        });
    }
    
    /**
     * 显示选择性别
     */
    private void switchSex() {
        DialogMenu head = new DialogMenu(mContext);
        head.setOnMenuItemClickListener(new IMenuItemClickListerer() {
            @Override
            public void onMenuItemClick(int id) {
                // The top item reports -1 and means man (0); the bottom item reports -2 and means
                // woman (1). Any other id changes nothing, but the icon still turns red and the
                // step is still marked changed.
                if (id == -1) {
                    mActivity.mSexType = 0;
                    etSex.setText(mContext.getString(R.string.man));
                } else if (id == -2) {
                    mActivity.mSexType = 1;
                    etSex.setText(mContext.getString(R.string.woman));
                }
                etSex.showHeadIcon(R.mipmap.registor_sex_red_icon);
                if (isFirstCheck) {
                    showTipDialog();
                }
                mIsChange = true;
                UmengEvents.UmengCount(mContext, "info_select_sex");
            }
        });
        
        // The listener is attached before show, and item texts after it, with the two middle items
        // hidden.
        head.show();
        head.setMenuItemTopText(View.VISIBLE, mContext.getString(R.string.man));
        head.setMenuItemMiddle1Text(View.GONE, null);
        head.setMenuItemMiddle2Text(View.GONE, null);
        head.setMenuItemBottomText(View.VISIBLE, mContext.getString(R.string.woman));
    }
    
    @Override
    public void textLenght(View v, int lenght) {
        mIsChange = true;
        if (v.equals(etNickname)) {
            // The red icon shows while the nickname has any text, and the plain icon returns once
            // the field is emptied.
            if (lenght > 0) {
                etNickname.showHeadIcon(R.mipmap.registor_username_red_icon);
            } else {
                etNickname.showHeadIcon(R.mipmap.registor_username_icon);
            }
        }
    }
    
    /**
     * 显示日历弹出框
     */
    private void showDatePickDig() {
        // The current field text is passed to the dialog as its starting date and kept for
        // comparison.
        final String oldDate = etBirthday.getText().toString().trim();
        DialogDatePick ddp = new DialogDatePick(mContext, oldDate);
        ddp.show();
        ddp.setOnDatePickSelectListener(new DialogDatePick.DatePickSelectListener() {
            @Override
            public void onDateSelect(String select) {
                UmengEvents.UmengCount(mContext, "info_select_birthday");
                // Choosing the same date again changes nothing, though the selection is still
                // counted.
                if (!select.equals(oldDate)) {
                    mActivity.mBirthday = select;
                    etBirthday.setText(select);
                    etBirthday.showHeadIcon(R.mipmap.registor_birthday_red_icon);
                }
            }
        });
        
    }
}
