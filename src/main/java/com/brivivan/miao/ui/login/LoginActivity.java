/*
 * Phone-and-password login screen. login validates the input and calls AppApis.Login. In
 * onSuccess, the LOGIN response stores uid, token and phone and then requests the user profile;
 * the VISITOR_INFO response saves the profile and opens MainActivity. The loading dialog shown at
 * the start is closed on every error path and before leaving. Text-change callbacks from both
 * inputs show the login button only while both fields are non-empty.
 */
package com.brivivan.miao.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.findpwd.FindPwdVerifycodeActivity;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements SuperEditText.ITextWatcher {

    private SuperEditText userNameSuperEditText;//手机号码输入框
    private SuperEditText passwordSuperEditText;//密码输入框

    /**
     * Its tag holds a two-element String[] of country name and dialling code; login reads index 1
     * to decide whether to apply the Chinese mobile format check.
     */
    private TextView ccc;//国家区号
    private View login;//登录按钮
    private Animation push_left_in, push_right_out;
    /**
     * The account is kept after login so that the LOGIN response can save it as the remembered
     * phone, which is prefilled on the next launch.
     */
    private String account;//账号
    private String password;//密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Prefills the phone number that onSuccess saved after the last successful login.
        userNameSuperEditText.setText(SPUtils.getString("phone", null));
    }

    private void initView() {
        ccc = (TextView) findViewById(R.id.select_ccc);
        String[] tag = new String[]{"中国", "+86"};
        ccc.setTag(tag);
        userNameSuperEditText = (SuperEditText) findViewById(R.id.user_name);
        userNameSuperEditText.setTextHint(getString(R.string.input_phone_hint));
        userNameSuperEditText.setMaxLength(11);
        userNameSuperEditText.setTextFormat(null);
        userNameSuperEditText.showHead();
        userNameSuperEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordSuperEditText = (SuperEditText) findViewById(R.id.password);
        passwordSuperEditText.setTextHint(getString(R.string.enter_pwd));
        // login enforces the six-character minimum itself, on the trimmed text.
        passwordSuperEditText.setMaxLength(8);
        passwordSuperEditText.setMinLength(6);
        passwordSuperEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordSuperEditText.showHeadIcon(R.mipmap.register_pwd_icon, true);
        passwordSuperEditText.setSuccessIcon(R.mipmap.registor_pwd_red_icon);
        userNameSuperEditText.setiTextWatcher(this);
        passwordSuperEditText.setiTextWatcher(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvLogin_find_password).setOnClickListener(this);
        findViewById(R.id.tvLogin_registor).setOnClickListener(this);
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(R.string.login);
        login = findViewById(R.id.login_buttom);
        login.setOnClickListener(this);
    }


    public void login() {
        account = userNameSuperEditText.getText().toString().trim();
        // Only for +86, the number must be one or more 1s followed by exactly ten digits; with the
        // 11-character limit, this means 11 digits starting with 1. For example, 12345678901
        // passes and 02345678901 fails. Other country codes skip the check.
        if (TextUtils.equals(((String[]) ccc.getTag())[1], "+86") && !account.matches("^[1]+\\d{10}$")) {
            userNameSuperEditText.showError("手机号格式错误！");
            return;
        }
        password = passwordSuperEditText.getText().toString().trim();
        // Trimming happens first, so spaces around the password do not count toward the
        // six-character minimum.
        if (password.length() < 6) {
            passwordSuperEditText.showError("密码最少6位！");
            return;
        }
        //开始登陆
        showLoadingDialog();
        // The reply arrives in onSuccess or onFailure on this activity; the dialog stays open
        // until the profile request finishes or a request fails.
        AppApis.Login(account, password, this);
    }

    @Override
    public void onSuccess(final String url, Object t) {
        super.onSuccess( url, t);
        switch (url) {
            case Urls.LOGIN:
                try {
                    JSONObject json = new JSONObject((String) t);
                    int statu = json.getInt("status");
                    // Status 1 means the credentials were accepted, and the dialog stays open
                    // because the profile request follows; any other status shows the server's
                    // error text.
                    if (statu == 1) {
                        String uid = json.getString("uid");
                        String token = json.getString("token");
                        SPUtils.Impl.setUid(uid);
                        SPUtils.Impl.setToken(token);
                        SPUtils.putString("phone", account);
                        SPUtils.putBoolean("is_thirdLogin", false);
                        AppApis.getUserInfo(uid, this);
                    } else {
                        hideLoadingDialog();
                        String error = json.getString("error");
                        T.show(this, error);
                    }
                } catch (JSONException e) {
                    hideLoadingDialog();
                    T.show(this, getResources().getString(R.string.data_format_wrong));
                }
                break;
            case Urls.VISITOR_INFO:
                // The profile response is expected as a parsed UserInfo; any other object type is
                // treated as a failed fetch.
                if (t instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) t;
                    if (userInfo.getStatus() == 1) {
                        //SP数据库存储用户信息
                        SPUtils.Impl.saveUserInfo(userInfo);
                        dismissLoadingDialog();
                        goMainActivity();
                    } else {
                        dismissLoadingDialog();
                        T.show(this, userInfo.getError());
                    }
                } else {
                    dismissLoadingDialog();
                    T.show(getString(R.string.get_data_fail));
                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        // Any failure, whether of the login or of the profile request, closes the dialog and shows
        // the same message.
        super.onFailure(code, url, error);
        dismissLoadingDialog();
        T.show("登陆失败，请稍后重试");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_buttom:
                login();
                break;
            case R.id.tvLogin_find_password:
                Intent registerIntent = new Intent(this, FindPwdVerifycodeActivity.class);
                startActivity(registerIntent);
                break;
            // Registration opens GuideLoginActivity and finishes this screen, whereas password
            // recovery leaves this screen on the back stack.
            case R.id.tvLogin_registor:
                Intent rIntent = new Intent(this, GuideLoginActivity.class);
                startActivity(rIntent);
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 274 with RESULT_OK is handled here. The cCode extra must be a name and a
        // code separated by a space: for example, "中国 +86" becomes the label 中国（+86） and replaces
        // the tag that login reads.
        if (resultCode == Activity.RESULT_OK && requestCode == 274) {
            String[] ss = data.getStringExtra("cCode").split(" ");
            ccc.setText(ss[0] + "（" + ss[1] + "）");
            ccc.setTag(ss);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goMainActivity() {
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        AppApplication.getInstance().exitAll();
    }

    @Override
    public void textLenght(View v, int lenght) {
        // Visibility is decided on every text change from isNull on both inputs, so clearing
        // either field hides the button again.
        if (!userNameSuperEditText.isNull() && !passwordSuperEditText.isNull()) {
            if (push_left_in == null)
                push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
            if (login.getVisibility() != View.VISIBLE)
                login.setVisibility(View.VISIBLE);
        } else {
            if (push_right_out == null)
                push_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
            if (login.getVisibility() == View.VISIBLE)
                login.setVisibility(View.INVISIBLE);
        }

        // The password icon turns red at 6 characters, the same minimum that login enforces.
        if (v.equals(passwordSuperEditText)) {
            if (lenght >= 6)
                passwordSuperEditText.showHeadIcon(R.mipmap.registor_pwd_red_icon);
            else
                passwordSuperEditText.showHeadIcon(R.mipmap.register_pwd_icon);
        }

    }
}
