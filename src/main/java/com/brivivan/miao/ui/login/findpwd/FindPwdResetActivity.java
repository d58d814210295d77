/*
 * Final step of password recovery: it collects a new password twice, validates it, and submits it
 * with the phone number and check code passed in by the caller. In the logged-out flow, a
 * successful reset stores the returned uid, token and phone in SPUtils. It then requests the user
 * info and opens MainActivity once that arrives. When the intent flag hasLogin is true, it uses
 * the logged-in reset API and returns RESULT_OK to its caller. Network replies come back through
 * onSuccess and onFailure, and handlerResult dispatches them by request URL.
 */
package com.brivivan.miao.ui.login.findpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 * 
 */
public class FindPwdResetActivity extends BaseActivity implements SuperEditText.ITextWatcher {

    /**
     * Read only from the intent extra, defaulting to false, and not saved in onSaveInstanceState.
     * It chooses the API in resetPwd and the success handling, and decides whether phone and
     * checkcode are required.
     */
    private boolean hasLogin = false;  // 原先已有登录过即设置新密码
    /**
     * Phone and checkcode arrive as intent extras from the verification screen and are submitted
     * with the new password.
     */
    private String phone;  //手机号 
    private String checkcode; //找回密码的验证码。

    private SuperEditText passwordSuperEditText;
    private SuperEditText passwordOkSuperEditText;
    /**
     * Trimmed copies of the two fields, filled by validatePhone. resetPwd submits pwd1, so it
     * relies on validatePhone having run first.
     */
    private String pwd1;
    private String pwd2;
    private View complete;

    // 动画效果
    private Animation push_left_in;
    private Animation push_right_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_reset);

        this.initViews();
        this.initEvents();

        // Saved values are restored first, but the intent block below runs afterwards and
        // overwrites them whenever an intent exists, with null if an extra is missing.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
            checkcode = savedInstanceState.getString("checkcode");
        }

        Intent in = getIntent();
        if (in != null) {
            phone = in.getStringExtra("phone");
            checkcode = in.getStringExtra("checkcode");
            hasLogin = in.getBooleanExtra("hasLogin", false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("phone", phone);
        outState.putString("checkcode", checkcode);
    }

    protected void initViews() {
        ((TextView) this.findViewById(R.id.title)).setText("设置密码");
        ((Button) getView(R.id.right)).setText(R.string.btn_done);
        // The right title-bar button acts as Done; its clicks reach onClick under R.id.right.
        complete = findViewById(R.id.right);
        complete.setOnClickListener(this);
        passwordSuperEditText= (SuperEditText) findViewById(R.id.password);
        passwordSuperEditText.setiTextWatcher(this);
        // Both fields accept at most 8 characters and validatePhone requires at least 6, so an
        // accepted password is 6 to 8 characters after trimming.
        passwordSuperEditText.setMaxLength(8);
        passwordSuperEditText.setTextHint(getString(R.string.enter_pwd));
        passwordSuperEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

        passwordOkSuperEditText= (SuperEditText) findViewById(R.id.passwordOk);
        passwordOkSuperEditText.setiTextWatcher(this);
        passwordOkSuperEditText.setMaxLength(8);
        passwordOkSuperEditText.setTextHint(getString(R.string.enter_pwd_again));
        passwordOkSuperEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    protected void initEvents() {
        this.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 校验两次输入的密码
     *
     */
    private boolean validatePhone() {
        // Checks stop at the first failure and show only that error. The order is: first field
        // empty or under 6 characters, then the second field the same way, then a mismatch, then
        // (logged-out flow only) a missing phone or checkcode. For example, "abc12" fails the
        // length check and the second field is never read.
        boolean isSuccess = false;
        pwd1 = passwordSuperEditText.getText().toString().trim();
        if (FuncUtils.isEmpty(pwd1)) {
            passwordSuperEditText.showError(getString(R.string.enter_pwd));
        } else if (pwd1.length() < 6) {
            passwordSuperEditText.showError(getString(R.string.enter_six_pwd));
        } else {
            pwd2= passwordOkSuperEditText.getText().toString().trim();
            if (FuncUtils.isEmpty(pwd2)) {
                passwordOkSuperEditText.showError(getString(R.string.enter_pwd_again));
            } else if (pwd2.length() < 6) {
                passwordOkSuperEditText.showError(getString(R.string.enter_six_pwd));
            } else if (!pwd1.equals(pwd2)) {
                passwordOkSuperEditText.showError(getString(R.string.enter_pwd_diffient));
            } else if (!hasLogin && 
            		(FuncUtils.isEmpty(phone) || FuncUtils.isEmpty(checkcode)  || FuncUtils.isEmpty(pwd1))){
            	 T.show(this, "验证码或者手机号不能为空");
            }else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 校验通过后重置密码
     */
    private void next() {

        // The loading dialog is shown inside resetPwd, so a failed check never shows it.
        if (validatePhone()) {
            resetPwd();
        }

    }

    /**
     * 修改密码
     */
    public void resetPwd() {
        // The dialog stays up until handlerResult or onFailure dismisses it. In the logged-out
        // success path it stays open through the user-info request that follows.
        showLoadingDialog();
        if (hasLogin) {
        	AppApis.resetPwdLogin(phone, checkcode, pwd1, this);
		}else {
			 AppApis.resetPwd(phone, checkcode, pwd1, this);
		}
       
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        handlerResult(url, obj);
    }

    private void handlerResult(String url, Object obj) {
        // Replies are told apart by request URL, with one branch each for the logged-out reset,
        // the user-info fetch it triggers, and the logged-in reset. Other URLs are ignored here.
        if (TextUtils.equals(url, Urls.RESET_PASSWORD)) { //找回密码不需要登录
            try {
                JSONObject jb = new JSONObject((String) obj);
                int status = jb.getInt("status");
                if (status == 1) {
                    T.show(getString(R.string.reset_pwd_success));
                    // The uid is stored before the user-info request below, which reads it back
                    // through SPUtils.Impl.getUid().
                    SPUtils.Impl.setUid(jb.getString("uid"));
                    SPUtils.Impl.setToken(jb.getString("token"));
                    SPUtils.putString("phone", phone);
                    SPUtils.putBoolean("is_thirdLogin", false);
                    // With hasLogin the screen returns RESULT_OK to its caller. Otherwise the
                    // dialog stays open and the VISITOR_INFO branch handles the user-info reply.
                    if (hasLogin) {
                        dismissLoadingDialog();
        				setResult(RESULT_OK);
        				finish();
					}else {
						// 获取用户信息
						AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
					}
                    
                } else {
                    dismissLoadingDialog();
                    T.show(jb.getString("error"));
                }
            } catch (JSONException e) {
                dismissLoadingDialog();
                T.show(getString(R.string.get_data_fail));
            }
        }else if (TextUtils.equals(url, Urls.VISITOR_INFO)) {
			// This reply is expected as a parsed UserInfo rather than a String; anything else
			// counts as a failed fetch.
			if (!(obj instanceof UserInfo)) {
				dismissLoadingDialog();
				T.show(getString(R.string.get_data_fail));
			} else {
				UserInfo t = (UserInfo) obj;
				if (t.getStatus() == 1) {
					// The profile is saved before leaving for MainActivity.
					SPUtils.Impl.saveUserInfo(t);
					dismissLoadingDialog();
					goMainActivity();
				} else {
					dismissLoadingDialog();
					T.show(this, t.getError());
				}
			}
		} else if (TextUtils.equals(url, Urls.RESET_PASSWORD_LOGIN)) {// 已登录
			// The dialog is dismissed up front, so no branch below has to close it.
			dismissLoadingDialog();
			try {
				JSONObject jb = new JSONObject((String) obj);
				int status = jb.getInt("status");
				if (status == 1) {
					T.show(getString(R.string.reset_pwd_success));
					SPUtils.Impl.setUid(jb.getString("uid"));
					SPUtils.Impl.setToken(jb.getString("token"));
					SPUtils.putString("phone", phone);
					setResult(RESULT_OK);
					finish();
				} else {
					T.show(jb.getString("error"));
				}
			} catch (JSONException e) {
				T.show(getString(R.string.get_data_fail));
			}
		}
    }

    @Override
    public void onFailure(int code, String url, String errorMsg) {
        super.onFailure(code, url, errorMsg);
        dismissLoadingDialog();
        // Every failure closes the dialog; only a failure for Urls.IM_MATCH_LIST also navigates to
        // MainActivity.
        if (url.equals(Urls.IM_MATCH_LIST)) {
            goMainActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar Done button and a view with id complete both run the same
            // validate-and-submit path.
            case R.id.right: // 完成
            case R.id.complete:
                next();
                break;
            case R.id.back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 编辑框字数变化事件监听
     */
    @Override
    public void textLenght(View view, int lenght) {
        // Runs on each length change of either password field, branching on whether either field
        // is still empty; each animation is loaded only the first time it is needed.
        if (passwordSuperEditText.isNull() || passwordOkSuperEditText.isNull()) {
            if (push_right_out == null) {
                push_right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
            }
            if (complete.getVisibility() == View.VISIBLE) {

            }
        } else {
            if (push_left_in == null) {
                push_left_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
            }
            if (complete.getVisibility() != View.VISIBLE) {

            }
        }
    }

    /**
     * 跳转到主页面
     */
    private void goMainActivity(){
        // Reached after the logged-out reset saves the profile, and on a failure for
        // Urls.IM_MATCH_LIST.
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        AppApplication.getInstance().exitAll();
    }
}
