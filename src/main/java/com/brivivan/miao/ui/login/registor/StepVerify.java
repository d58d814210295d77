/*
 * Runs the SMS verification step: it shows the phone number, takes the code and drives a resend
 * button with a countdown. Pressing resend requests a new code and starts a Handler loop that
 * posts message 1 every second. The loop disables the button and counts down from 59 before
 * enabling it again. validate only requires a non-empty code and stores it on the shared activity;
 * doNext then sends the number and code to the server for checking. initInterface refreshes the
 * screen on re-entry and cancels any running countdown.
 */
package com.brivivan.miao.ui.login.registor;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.login.RegisterActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.UmengEvents;

public class StepVerify extends RegisterStep implements View.OnClickListener, SuperEditText.ITextWatcher {
    
    private TextView mTvPhoneNum;
    private SuperEditText mEtVerifyCode;
    private Button mBtnResend;
    /**
     * Seconds left before resend is allowed; resetTime puts it back to 60.
     */
    private int mReSendTime = 60;
    private boolean mIsChange = false;
    /**
     * Number of resend presses so far, used to count repeated resends.
     */
    private int countClick = 0;
    
    public StepVerify(RegisterActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }
    
    @Override
    public void initViews() {
        mTvPhoneNum = (TextView) findViewById(R.id.reg_verify_tv_2_tips);
        mEtVerifyCode = (SuperEditText) findViewById(R.id.reg_verify_et_verifycode);
        mEtVerifyCode.setTextHint(mContext.getString(R.string.register_enter_verifycode));
        mEtVerifyCode.setMaxLength(6);
        mEtVerifyCode.setBackgroundResource(0);
        mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_icon, true);
        mEtVerifyCode.setSuccessIcon(R.mipmap.registor_verify_red_icon);
        mEtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend);
        mBtnResend.setEnabled(true);
        mBtnResend.setText(R.string.register_send_code);
        // The phone number is formatted by FuncUtils.getPhoneColorSpannable, and the code field is
        // refilled from the activity.
        mTvPhoneNum.setText(FuncUtils.getPhoneColorSpannable(mActivity.mPhoneNumber));
        mEtVerifyCode.setText(mActivity.mVerifyCode);
    }
    
    @Override
    public void initEvents() {
        mEtVerifyCode.setiTextWatcher(this);
        mBtnResend.setOnClickListener(this);
    }
    
    @Override
    public void doNext() {
        AppApis.verifyCode(mActivity.mPhoneNumber, mActivity.mVerifyCode, mActivity);
    }
    
    @Override
    public boolean validate() {
        boolean result = false;
        if (isNull(mEtVerifyCode)) {
            mEtVerifyCode.showError(mContext.getString(R.string.register_enter_verifycode));
            UmengEvents.UmengCount(mContext, "checkcode_error");
        } else {
            String code = mEtVerifyCode.getText().toString().trim();
            // The code is stored without a length or digit check; the field's 6-character limit
            // and number input type are its only limits.
            mActivity.mVerifyCode = code;
            UmengEvents.UmengCount(mContext, "checkcode_next");
            UmengEvents.UmengCount(mContext, "info_my_page");
            result = true;
        }
        return result;
    }
    
    @Override
    public boolean isChange() {
        return mIsChange;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_verify_btn_resend:
                AppApis.sendVerifyCode(mActivity.mPhoneNumber, "1", mActivity);
                // resetTime sets the count to 60, then sendMsg handles message 1 at once, which
                // drops it to 59 and disables the button, so a second press cannot arrive during
                // the countdown.
                resetTime();
                sendMsg();
                UmengEvents.UmengCount(mContext, "checkcode_refresh");
                // countClick is read before the increment, so this event fires from the third
                // press on: presses 1 and 2 see 0 and 1.
                if (countClick >= 2) {
                    UmengEvents.UmengCount(mContext, "checkcode_refresh_twice");
                }
                countClick++;
                break;
        }
    }
    
    public void initInterface() {
        mTvPhoneNum.setText(FuncUtils.getPhoneColorSpannable(mActivity.mPhoneNumber));
        mEtVerifyCode.setText(mActivity.mVerifyCode);
        reset();
        UmengEvents.UmengCount(mContext, "checkcode_input_page");
    }
    
    public void reset() {
        // Removing pending message 1 stops the countdown loop; without it, a scheduled tick would
        // keep counting down after the reset.
        handler.removeMessages(1);
        resetTime();
    }
    
    private void resetTime() {
        mReSendTime = 60;
        mBtnResend.setEnabled(true);
        mBtnResend.setText(R.string.register_send_code);
    }
    
    // Counts the resend button down once per second
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Counts 60 down to 1, showing 59s through 1s; the tick that finds 1 restores
                    // the button instead of scheduling another, about 59 seconds in all.
                    if (mReSendTime > 1) {
                        mReSendTime--;
                        mBtnResend.setEnabled(false);
                        mBtnResend.setText("重新获取(" + mReSendTime + "s)");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        resetTime();
                    }
                    break;
            }
        }
    };
    
    public void sendMsg() {
        handler.sendEmptyMessage(1);
    }
    
    @Override
    public void textLenght(View v, int lenght) {
        mIsChange = true;
        if (lenght == 1)
            UmengEvents.UmengCount(mContext, "checkcode_input_number");
        // Six characters, the field's maximum, turn the icon red.
        if (lenght >= 6) {
            mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_red_icon);
        } else {
            mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_icon);
        }
    }
    
}
