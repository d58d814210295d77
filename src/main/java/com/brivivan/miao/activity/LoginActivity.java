/*
 * Collects a phone number and password, checks them in a fixed order and, only when every check
 * passes, shows a loading indicator and hands both values with the device token and device id to
 * ViewUtils.login, which reports to activityStatusListener. The number can be prefilled from a
 * "phone" intent extra, in both onCreate and onStart. Back hides the keyboard and closes the
 * screen, and the forgot-password row opens ForgetPasswdActivity.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.LengthInputFilter;
import com.brivivan.miao.utils.ViewUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileInput;
	private EditText passwordInput;
	private RelativeLayout forgetPasswordLayout;
	private TextView titleView;
	private TextView nextView;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilelogin);
		mobileInput = (EditText) findViewById(R.id.mobile);
		passwordInput = (EditText) findViewById(R.id.password);
		// The extra is optional; without it the field starts empty.
		String phone = getIntent().getStringExtra("phone");
		if (phone != null) {
			mobileInput.setText(phone);
		}
		forgetPasswordLayout = (RelativeLayout) findViewById(R.id.forgetpw);
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("登录");
		nextView = (TextView) findViewById(R.id.next);
		nextView.setText("完成");
		nextView.setOnClickListener(this);
		// The 11 suits an 11-digit mobile number, and the 20 is the upper bound of the 6-20 range
		// named in the password message below.
		mobileInput.setFilters(new InputFilter[] {new LengthInputFilter(11)});
		passwordInput.setFilters(new InputFilter[] {new LengthInputFilter(20)});
		backImage.setOnClickListener(this);
		forgetPasswordLayout.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible again, so text the user typed is
		// replaced by the extra. If extras exist without a "phone" key, getString gives null and
		// setText(null) empties the field.
		if (getIntent().getExtras() != null) {
			String phoneStr = getIntent().getExtras().getString("phone");
			mobileInput.setText(phoneStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:// 点击完成,登录
			// Only the first failing check shows a message. For example, "abc" fails the length
			// check and gets the 6-20 message, while "abc!def" passes length and fails the
			// letters-and-digits check.
			String mobile = mobileInput.getText().toString();
			String passwordString = passwordInput.getText().toString();
			if (null == mobile) {
				com.brivivan.miao.utils.ViewUtils.showToast("手机号不能为空");
			} else if (null == passwordString) {
				com.brivivan.miao.utils.ViewUtils.showToast("密码不能为空");
			} else if ("".equals(mobile) || !com.brivivan.miao.utils.ViewUtils.isValidPhone(mobile)) {
				com.brivivan.miao.utils.ViewUtils.showToast("输入正确的手机格式");
			} else if ("".equals(passwordString) || passwordString.length() < 6) {
				getApplicationContext();
				com.brivivan.miao.utils.ViewUtils.showToast("密码为6-20位英文或数字");
			} else if ("".equals(passwordString) || !com.brivivan.miao.utils.ViewUtils.isAlphanumeric(passwordString)) {
				com.brivivan.miao.utils.ViewUtils.showToast("密码只能输入数字和字母");
			} else {
				this.showLoading(true, "登录中...");
				ViewUtils.login(this, mobile, passwordString, DeviceUtils.getDeviceToken(), DeviceUtils.getDeviceId(), activityStatusListener);
			}
			break;
		case R.id.back:// 点击返回按钮
			// The clicked view is passed so the keyboard can be hidden before the window goes
			// away.
			com.brivivan.miao.utils.ViewUtils.hideKeyboard(LoginActivity.this, v);
			finish();
			break;
		case R.id.forgetpw:
			startActivity(new Intent(this, ForgetPasswdActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
