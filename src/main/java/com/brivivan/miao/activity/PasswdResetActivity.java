/*
 * The second step of a password reset. The intent supplies the mobile number, an optional code and
 * a countdown length, and a Timer runs CountdownTask to keep the resend button disabled until the
 * count reaches zero. Tapping resend asks ViewUtils.sendCode for a new code and restarts the
 * countdown; ResendCodeCallback fills in a code found in the reply. Tapping next checks the code
 * and password, then posts them with the device id to the reset endpoint. On success
 * ResetPasswordCallback logs in with the same number and the new password.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.LengthInputFilter;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Timer;

public class PasswdResetActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_reset);
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
		// Without a time extra the countdown starts from 60 seconds.
		countdownSeconds = getIntent().getIntExtra("time", 60);
		codeInput = (EditText) findViewById(R.id.testing);
		if (code != null) {
			codeInput.setText(code);
		}
		// The code field gets a LengthInputFilter(6), the same six characters the next-button
		// check requires. setFilters replaces any filters set in the layout.
		codeInput.setFilters(new InputFilter[] { new LengthInputFilter(6) });
		passwordInput = (EditText) findViewById(R.id.password);
		// 限制密码输入20位
		passwordInput.setFilters(new InputFilter[] { new LengthInputFilter(20) });
		backView = (ImageView) findViewById(R.id.back);
		TextView phoneText = (TextView) findViewById(R.id.phonefortips);
		phoneText.setText("验证码已发送至：    " + mobile);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("手机验证码");
		nextView = (TextView) findViewById(R.id.next);

		nextView.setText("下一步");
		nextView.setOnClickListener(this);
		phoneView = (TextView) findViewById(R.id.tel_num);
		phoneView.setText(mobile);
		tryAgainView = (TextView) findViewById(R.id.tryagain);
		tryAgainView.setBackgroundResource(R.drawable.tryagin_selector);
		tryAgainView.setText("重新获取(" + countdownSeconds + ")");
		tryAgainView.setOnClickListener(this);
		// The first tick comes one second after scheduling and then once a second, so with 60 the
		// button reads 59 after the first tick. Constructing the task also disables the button.
		countdownTask = new CountdownTask(this, countdownSeconds);
		timer = new Timer();
		timer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are cancelled here so no later tick posts text to the views of a destroyed
		// activity.
		countdownTask.cancel();
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tryagain:
			ViewUtils.sendCode(this, mobile, new ResendCodeCallback(this));
			// A cancelled Timer cannot schedule again, so a new Timer and task are made. The new
			// task disables the button and counts again from countdownSeconds.
			timer.cancel();
			timer = new Timer();
			countdownTask = new CountdownTask(this, countdownSeconds);
			timer.schedule(countdownTask, 1000, 1000);
			break;
		case R.id.next:
			// These locals shadow the code field, which only holds the intent value used to
			// prefill the input.
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			if (code == null) {
				ViewUtils.showToast("验证码不能为空");
			} else if (password == null) {
				ViewUtils.showToast("密码不能为空");
			} else {
				// The checks run in order: code shorter than six, then password shorter than six,
				// then a password with other characters. For example, code "12345" stops at the
				// code toast whatever the password is.
				if ("".equals(code) || code.length() < 6) {
					ViewUtils.showToast("验证码是6位数字");
				} else if ("".equals(password) || password.length() < 6) {
					getApplicationContext();
					ViewUtils.showToast("密码为6-20位英文或数字");
				} else {
					if ("".equals(password)
							|| !ViewUtils.isAlphanumeric(password)) {
						ViewUtils.showToast("密码只能输入数字和字母");
					} else {
						String mobile = this.mobile;

						HashMap<String, String> headparams = new HashMap<String, String>();
						headparams.put("mobile", mobile);
						headparams.put("pwd", password);
						headparams.put("code", code);
						// The udid sent here is the same device id that ResetPasswordCallback
						// later passes to login.
						headparams.put("udid", DeviceUtils.getDeviceId());
						HttpClient.post(this, ApiUrls.RESET_PASSWORD,
								new RequestParams(headparams),
								new ResetPasswordCallback(this,
										HttpBaseResponse.class, mobile,
										password));
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Timer timer;

	CountdownTask countdownTask;
	private ImageView backView;
	private EditText passwordInput;
	private TextView phoneView;
	TextView tryAgainView;
	TextView nextView;
	private TextView titleView;
	TextView codeInput;

	private String mobile;
	private String code;
	private int countdownSeconds;

	

	/** Counts the resend button down once a second; at 0 it can be tapped again. */
	static class CountdownTask extends java.util.TimerTask {
		private final PasswdResetActivity activity;
		/**
		 * Each task owns its own count, and only the Timer thread decrements it.
		 */
		private int seconds;

		CountdownTask(PasswdResetActivity activity, int seconds) {
			this.activity = activity;
			this.seconds = seconds;
			// Both places that build a task run on the UI thread, so the button is disabled before
			// the first tick.
			activity.tryAgainView.setEnabled(false);
		}

		@Override
		public void run() {
			// The count is decremented first: from 60 the first tick shows 59. The tick that
			// reaches 0 cancels the task and enables the button with the plain text.
			seconds--;
			final int left = seconds;
			if (left <= 0) {
				cancel();
			}
			// Views may only be changed on the UI thread, so the text and enabled state are set in
			// a posted runnable. The runnable reads the captured left value, not the field.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (left > 0) {
						activity.tryAgainView.setText("重新获取(" + left + ")");
						activity.tryAgainView.setEnabled(false);
					} else {
						activity.tryAgainView.setText("重新获取");
						activity.tryAgainView.setEnabled(true);
					}
				}
			});
		}
	}

	/** A resent code: a code in the reply prefills the field. */
	static class ResendCodeCallback implements com.brivivan.miao.utils.ResponseCallback {
		private final PasswdResetActivity activity;

		ResendCodeCallback(PasswdResetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
			// Only a RegCodeResponse that carries data fills the code field; any other reply
			// leaves the field as typed.
			if (response instanceof com.brivivan.miao.bean.http.receiver.RegCodeResponse
					&& ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData() != null) {
				activity.codeInput.setText(((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData().getCode());
			}
		}

		@Override
		public void onFailed(String error) {
		}
	}

	/** The password is reset: the account logs in with it. */
	static class ResetPasswordCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PasswdResetActivity activity;
		private final String mobile;
		private final String password;

		ResetPasswordCallback(PasswdResetActivity activity, Class cls, String mobile, String password) {
			super(cls);
			this.activity = activity;
			this.mobile = mobile;
			this.password = password;
		}

		@Override
		public void onSuccess(HttpBaseResponse response) {
			ViewUtils.showToast("密码重置成功");
			// The loading dialog is opened before ViewUtils.login and is not closed in this class.
			// Login uses the number and password captured when the reset request was sent.
			activity.showLoading(true, "登录中...");
			ViewUtils.login(activity, mobile, password, DeviceUtils.getDeviceToken(), DeviceUtils.getDeviceId(),
					activity.activityStatusListener);
		}

		@Override
		public void onFailure(String errorMsg) {
		}
	}
}
