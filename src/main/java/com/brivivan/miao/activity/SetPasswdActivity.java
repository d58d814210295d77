/*
 * Second step of signing up by phone: the user enters the texted code and a password, and the
 * account is registered and then logged in. A Timer runs CountdownTask every second to keep the
 * resend button disabled until the count reaches zero. Resending starts a fresh Timer and task,
 * and onDestroy cancels both. RegisterCallback passes the mobile and password to ViewUtils.login
 * once the register call succeeds.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.MRegisterResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.LengthInputFilter;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import java.util.Timer;

public class SetPasswdActivity extends BaseActivity implements
		View.OnClickListener {
	
	EditText codeInput;
	private EditText passwordInput;
	TextView retryText;

	private ImageView backButton;
	private TextView nextButton;
	private TextView titleView;

	CountdownTask countdownTask;
	private Timer timer;
	
	private String mobile;
	private String code;
	private int seconds;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_register_verifycode);
		
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
		// The countdown starts from the "time" extra, 60 when absent; a code passed in prefills
		// the field.
		seconds = getIntent().getIntExtra("time", 60);
		
		// 验证码
		codeInput = (EditText) findViewById(R.id.verifycode);
		if(code != null) {
			codeInput.setText(code);
		}
		// The code field gets a filter of 6 and the password one of 20, matching the 6-digit and
		// 6-20 rules checked on submit.
		codeInput.setFilters(new InputFilter[] { new LengthInputFilter(6) });
		
		// 密码
		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setFilters(new InputFilter[] { new LengthInputFilter(20) });

		TextView tv_phonetips=(TextView)findViewById(R.id.phonetips);
		tv_phonetips.setText("验证码已发送至：    "+mobile);
		
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);

		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setText("完成");
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);
		
		// retry
		retryText = (TextView) findViewById(R.id.tryagain);
		titleView.setText("手机验证码");
		backButton.setOnClickListener(this);

		retryText.setBackgroundResource(R.drawable.tryagin_selector);
		retryText.setText("重新获取(" + seconds + ")");
		retryText.setOnClickListener(this);
		
		// First tick after one second, then every second; the task's constructor already disables
		// the resend button.
		countdownTask = new CountdownTask(this, seconds);
		timer = new Timer();
		timer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		countdownTask.cancel();
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ViewUtils.hideKeyboard(this,v);
			finish();
			break;
		case R.id.tryagain:
			ActivityUtil.trackResendCode(this);
			
			ViewUtils.sendCode(this, mobile, new ResendCodeCallback(this));
			
			// A cancelled Timer cannot be scheduled again, so a new Timer and task replace both; a
			// resend always counts down from 60, not from the "time" extra.
			timer.cancel();
			timer = new Timer();
			countdownTask = new CountdownTask(this, 60);
			timer.schedule(countdownTask, 1000, 1000);
			break;
		case R.id.next:
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			
			if(code==null){
				ViewUtils.showToast("验证码不能为空");
				return;
			}
			if(password==null){
				ViewUtils.showToast("密码不能为空");
				return;
			}

			// Checks run in order and the first failing one shows its toast: code shorter than 6,
			// password shorter than 6, then ViewUtils.isValidPassword.
			if ("".equals(code) || code.length()<6) {
				ViewUtils.showToast("验证码是6位数字");
				return;
			}
			if ("".equals(password) || password.length()<6 ) { 
				getApplicationContext();
				ViewUtils.showToast("密码为6-20位英文或数字");
				return;
			}
			if ("".equals(password) || !ViewUtils.isValidPassword(password) ) { 
				ViewUtils.showToast("密码只能输入数字和字母");
				return;
			}

			// The typed code replaces any prefilled one kept in the field.
			this.code = code;
			
			showLoading(true,"请稍后...");
			
			String mobile = this.mobile;
			String codeStr = this.code;
			
			ActivityUtil.hideKeyboard(this);
			
			RequestParams signUpData = new RequestParams();
			signUpData.put("mobile", mobile);
			signUpData.put("pwd", password);
			signUpData.put("code", codeStr);
			// The channel comes from the UMENG_CHANNEL manifest metadata; device id and app
			// version go with it.
			signUpData.put("chid", DeviceUtils.getMetaData(this,"UMENG_CHANNEL"));
			signUpData.put("udid", DeviceUtils.getDeviceId());
			signUpData.put("app_version", DeviceUtils.getVersionName(this));
			HttpClient.post(this, ApiUrls.REGISTER, signUpData, 
					new RegisterCallback(this, MRegisterResponse.class, mobile, password));
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Counts the resend button down once a second; at 0 it can be tapped again. */
	static class CountdownTask extends java.util.TimerTask {
		private final SetPasswdActivity activity;
		private int seconds;

		CountdownTask(SetPasswdActivity activity, int seconds) {
			this.activity = activity;
			this.seconds = seconds;
			activity.retryText.setEnabled(false);
		}

		@Override
		public void run() {
			// Runs on the Timer's thread, so the value is copied into left and the view changes go
			// through runOnUiThread. Example: starting at 60, the first tick shows 59 and the
			// sixtieth reaches 0, cancels the task and re-enables the button.
			seconds--;
			final int left = seconds;
			if (left <= 0) {
				cancel();
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (left > 0) {
						activity.retryText.setText("重新获取(" + left + ")");
						activity.retryText.setEnabled(false);
					} else {
						activity.retryText.setText("重新获取");
						activity.retryText.setEnabled(true);
					}
				}
			});
		}
	}

	/** A resent code: a code in the reply prefills the field. */
	static class ResendCodeCallback implements com.brivivan.miao.utils.ResponseCallback {
		private final SetPasswdActivity activity;

		ResendCodeCallback(SetPasswdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
			// Only a RegCodeResponse with data fills the field; other replies and failures leave
			// it unchanged.
			if (response instanceof com.brivivan.miao.bean.http.receiver.RegCodeResponse
					&& ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData() != null) {
				activity.codeInput.setText(((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData().getCode());
			}
		}

		@Override
		public void onFailed(String error) {
		}
	}

	/** Registered: the account logs in with the number and password just chosen. */
	static class RegisterCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final SetPasswdActivity activity;
		private final String mobile;
		private final String password;

		RegisterCallback(SetPasswdActivity activity, Class cls, String mobile, String password) {
			super(cls);
			this.activity = activity;
			this.mobile = mobile;
			this.password = password;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// Loading is not cleared here; the login reports back through activityStatusListener,
			// and only a register failure hides loading.
			ViewUtils.login(activity, mobile, password, DeviceUtils.getDeviceToken(), DeviceUtils.getDeviceId(),
					activity.activityStatusListener);
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
		}
	}
}
