/*
 * Asks the user to re-enter the login password for the phone number stored in preferences and
 * checks it with the server. The submit button in the title bar is enabled only once six or more
 * characters are typed and is disabled while a check is pending. A successful check returns
 * RESULT_OK with the typed password in the "login_pwd" extra; a rejected one shows the error and
 * clears the field.
 */
package com.brivivan.miao.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

public class ConfirmAccountActivity extends BaseActivity {
    private Button btnSubmit;
    private TextView tvCurAccount;
    private EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_account);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // The button stays disabled until onSuccess or onFailure re-enables it, so
                // repeated taps do not send duplicate checks.
                btnSubmit.setEnabled(false);
                AppApis.checkAccountNumber(SPUtils.getString("phone", ""), etPwd.getText().toString(), this);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Re-enabling here and then clearing the field below fires afterTextChanged, which
        // disables the button again because the text is now shorter than six.
        btnSubmit.setEnabled(true);
        if (Urls.CHECK_ACCOUNT_NUMBER.equals(url)) {
            // The cast expects every reply for this url to be a BaseInfo.
            BaseInfo info = (BaseInfo) obj;
            if (info.getStatus() == 1) {
                T.show("密码验证成功");
                Intent intent = getIntent();
                intent.putExtra("changed", true);
                intent.putExtra("login_pwd", etPwd.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                T.show(info.getError());
                etPwd.getText().clear();
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        btnSubmit.setEnabled(true);
    }

    private void initView() {
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.confirm_account_title);
        btnSubmit = (Button) getView(R.id.right);
        btnSubmit.setText(R.string.submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setEnabled(false);
        String num = SPUtils.getString("phone", null);
        // Keeps the first and last three characters and puts a fixed five asterisks between them:
        // "12345678901" becomes "123*****901". Values of six or fewer characters, or empty ones,
        // are shown unmasked.
        if (!TextUtils.isEmpty(num) && num.length() > 6) {
            String sub = num.substring(3, num.length() - 3);
            num = num.substring(0, 3) + "*****" + num.substring(3 + sub.length());
        }
        tvCurAccount = (TextView) getView(R.id.tv_cur_account);
        tvCurAccount.setText(num);
        etPwd = (EditText) getView(R.id.et_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }
}
