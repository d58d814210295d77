/*
 * Sets a six-digit payment PIN in two passes: the first complete entry is kept, and a second entry
 * must match it. Once it matches, the OK button sends the old stored PIN, the new one and the
 * login password to the server. On success it stores a has-password flag and the new PIN, then
 * finishes with RESULT_OK. A mismatch or any server failure resets to the first pass through
 * pinError.
 */
package com.brivivan.miao.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import me.philio.pinentry.PinEntryView;

public class SetPayPwdActivity extends BaseActivity {


    private PinEntryView pinView;
    private TextView tvSetPwd;
    /**
     * True while waiting for the first entry.
     */
    private boolean isFirst = true;
    /**
     * True only while the second entry equals the first.
     */
    private boolean isSet = false;
    private String loginPwd = "";
    /**
     * Holds the first entry until it is confirmed and saved.
     */
    private String pwd;
    /**
     * The prompt's original text, captured so pinError can restore it.
     */
    private CharSequence firstPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right:
                // The request is sent only after a matching confirmation.
                if(isSet) {
                    showLoadingDialog();
                    // Arguments: the PIN currently stored, the new PIN, and the login password
                    // from the intent.
                    AppApis.setPayPassword(SPUtils.Impl.getPayPwd(), pwd, loginPwd, this);
                }else
                    T.show("请先设置密码");
                break;
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        if(Urls.SET_PAY_PASSWORD.equals(url)) {
            BaseInfo info = (BaseInfo) obj;
            // Status 1 means the server accepted the PIN.
            if (info.getStatus() == 1) {
                //设置支付密码成功
                SPUtils.putInt("has_pay_password", 1);
                SPUtils.Impl.setPayPwd(pwd);
                pwd = "";
                T.show("设置密码成功");
                // Returns the launching intent with "changed" set to true.
                setResult(RESULT_OK, getIntent().putExtra("changed", true));
                finish();
            }else{
                T.show(info.getError());
                // Any rejection sends the user back to the first entry with the normal prompt.
                pinError(false);
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
        pinError(false);
    }

    private void initView() {
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.set_pwd_title);
        Button btn = getView(R.id.right);
        btn.setText(R.string.ok);
        btn.setOnClickListener(this);
        tvSetPwd = getView(R.id.tv_set_pwd);
        firstPrompt = tvSetPwd.getText();
        pinView = getView(R.id.pv_pinview);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the confirmation, so the OK button works only while the text is
                // an exact match.
                isSet = false;
                // Only a full six-character entry is handled; shorter text is ignored.
                if(s.length() == 6){
                    if(isFirst){
                        isFirst = false;
                        tvSetPwd.setText(R.string.set_pwd_again);
                        pwd = s.toString();
                        // Clearing fires this watcher again with empty text, which only resets
                        // isSet.
                        pinView.clearText();
                    }else{
                        // For example, a first entry of 123456 and a second of 123457 shows the
                        // error prompt, shakes the view and restarts from the first entry.
                        if(!s.toString().equals(pwd)){
                            pinError(true);
                            Animation anim = AnimationUtils.loadAnimation(SetPayPwdActivity.this, R.anim.shake);
                            pinView.startAnimation(anim);
                        }else{
                            isSet = true;
                        }
                    }
                }
            }
        });
        // This is null if the caller did not pass "login_pwd".
        loginPwd = getIntent().getStringExtra("login_pwd");
    }

    //输入错误后恢复重新输入
    private void pinError(boolean b) {
        if(b)
            tvSetPwd.setText(R.string.set_pwd_error);
        else
            tvSetPwd.setText(firstPrompt);
        pinView.clearText();
        pwd = "";
        isFirst = true;
    }

}
