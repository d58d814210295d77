/*
 * Collects and checks the phone number and password for the first registration step and copies
 * both onto the shared activity. validate checks the phone before the password and stops at the
 * first failure, showing a toast or field error and counting an analytics event. doNext requests
 * an SMS code for the stored number. isChange reports whether the verify step must start over:
 * typing in either field, entering a different number, or an activity that has already registered
 * all mark it changed.
 */
package com.brivivan.miao.ui.login.registor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.login.LoginActivity;
import com.brivivan.miao.ui.login.RegisterActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;

public class StepPhone extends RegisterStep implements View.OnClickListener, SuperEditText.ITextWatcher {
    
    private SuperEditText mEtPhoneNum;
    private SuperEditText mEtPassWord;
    private boolean mIsChange = false;
    
    public StepPhone(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }
    
    @Override
    public void initViews() {
        mEtPhoneNum = (SuperEditText) findViewById(R.id.reg_verify_et_phone);
        mEtPhoneNum.setTextHint(mContext.getString(R.string.input_phone_hint));
        // Input type 3 is the phone class, and the number is limited to 11 characters.
        mEtPhoneNum.setInputType(3);
        mEtPhoneNum.showHead();
        mEtPhoneNum.setTextFormat(null);
        mEtPhoneNum.setMaxLength(11);
        
        mEtPassWord = (SuperEditText) findViewById(R.id.reg_verify_et_pwd);
        mEtPassWord.setTextHint(mContext.getString(R.string.enter_six_pwd));
        mEtPassWord.setMaxLength(8);
        mEtPassWord.setMinLength(6);
        // 225 is the text class with the web-password variation, which masks what is typed.
        mEtPassWord.setInputType(225);
        mEtPassWord.showHeadIcon(R.mipmap.register_pwd_icon, true);
        mEtPassWord.setSuccessIcon(R.mipmap.registor_pwd_red_icon);
        
        // Refills both fields from the activity, so returning to this step keeps earlier input.
        mEtPassWord.setText(mActivity.mPassWord);
        mEtPhoneNum.setText(mActivity.mPhoneNumber);
    }
    
    @Override
    public void initEvents() {
        mEtPhoneNum.setiTextWatcher(this);
        mEtPassWord.setiTextWatcher(this);
        findViewById(R.id.tvNickname_text).setOnClickListener(this);
    }
    
    @Override
    public void doNext() {
        AppApis.sendVerifyCode(mActivity.mPhoneNumber, "1", mActivity);
    }
    
    @Override
    public boolean validate() {
        boolean result = false;
        if (checkPhone()) {
            if (isNull(mEtPassWord)) {
                mEtPassWord.showError(mContext.getString(R.string.enter_pwd));
                UmengEvents.UmengCount(mContext, "phone_password_error");
            } else {
                mActivity.mPassWord = mEtPassWord.getText().toString().trim();
                // Allows only 6 to 16 ASCII letters or digits; for example "abc123" passes while
                // "abc_12" fails on the underscore.
                if (!FuncUtils.match("^[\\da-zA-Z]{6,16}$", mActivity.mPassWord)) {
                    mEtPassWord.showError(mContext.getString(R.string.enter_pwd_limit));
                    UmengEvents.UmengCount(mContext, "phone_password_error");
                } else {
                    UmengEvents.UmengCount(mContext, "phone_password_correct");
                    UmengEvents.UmengCount(mContext, "phone_next");
                    UmengEvents.UmengCount(mContext, "checkcode_input_page");
                    result = true;
                }
            }
        }
        return result;
    }
    
    private boolean checkPhone() {
        boolean result = false;
        if (isNull(mEtPhoneNum)) {
            T.show(mContext, mContext.getString(R.string.input_phone_hint));
            UmengEvents.UmengCount(mContext, "phone_number_error");
        } else {
            String phone = mEtPhoneNum.getText().toString().trim();
            if (!matchPhone(phone)) {
                T.show(mContext, mContext.getString(R.string.register_err_phone));
                UmengEvents.UmengCount(mContext, "phone_number_error");
            } else {
                // Keeping the same number while the activity has not yet registered leaves the
                // step unchanged. Any other case marks it changed and clears the stored verify
                // code, so the verify step starts with an empty code.
                if (TextUtils.equals(mActivity.mPhoneNumber, phone) && !mActivity.hasRegistor) {
                    mIsChange = false;
                } else {
                    mIsChange = true;
                    mActivity.mVerifyCode = "";
                }
                // Stored even when unchanged, so doNext always sends the trimmed number.
                mActivity.mPhoneNumber = phone;
                UmengEvents.UmengCount(mContext, "phone_number_correct");
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public boolean isChange() {
        return mIsChange;
    }
    
    @Override
    public void onClick(View v) {
                // Only the tvNickname_text view has this listener, so a click always goes to the
                // login screen and finishes registration.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mActivity.finish();
    }
    
    @Override
    public void textLenght(View v, int lenght) {
        // Any text change marks the step changed; a length of 1 means a first character was typed,
        // which is counted as an input event for that field.
        mIsChange = true;
        if (v.equals(mEtPhoneNum) && lenght == 1) {
            UmengEvents.UmengCount(mContext, "phone_input_number");
        } else if (v.equals(mEtPassWord)) {
            if (lenght == 1) {
                UmengEvents.UmengCount(mContext, "phone_input_password");
            }
            // Six or more password characters turn the head icon red, matching the field's minimum
            // length.
            if (lenght >= 6) {
                mEtPassWord.showHeadIcon(R.mipmap.registor_pwd_red_icon);
            } else {
                mEtPassWord.showHeadIcon(R.mipmap.register_pwd_icon);
            }
        }
    }
}
