/*
 * Collects a phone number for password recovery, checks its format through ViewUtils, and asks
 * ViewUtils.sendCode to send a verification code. The request reports back through
 * SmsRequestCallback. On completion it opens PasswdResetActivity with the number as "mobile". When
 * the reply is a RegCodeResponse carrying data, it also passes the code as "code".
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.LengthInputFilter;
import com.brivivan.miao.utils.ViewUtils;

public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener {

	private EditText inputEdit;
	private TextView titleView;
	private TextView nextView;
	private ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_input);

		inputEdit = (EditText) findViewById(R.id.forget_input_et);
		// The editor gets a LengthInputFilter constructed with 11.
		inputEdit.setFilters(new InputFilter[] { new LengthInputFilter(11) });
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("找回密码");
		nextView = (TextView) findViewById(R.id.next);
		nextView.setText("下一步");
		backView.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.next:
			String phone = inputEdit.getText().toString();
			// Empty text and any number that ViewUtils.isValidPhone rejects show the same format
			// toast, and nothing is sent.
			if (phone == null || "".equals(phone) || !ViewUtils.isValidPhone(phone)) {
				ViewUtils.showToast("输入正确的手机格式");
			} else {
				// The number is captured in the callback at send time, so later edits to the field
				// do not change what is passed on.
				ViewUtils.sendCode(this, phone, new SmsRequestCallback(this, phone));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** The code was sent: the reset step takes the number (a code in the reply prefills it). */
	static class SmsRequestCallback implements com.brivivan.miao.utils.ResponseCallback {
		private final ForgetPasswdActivity activity;
		private final String phone;

		SmsRequestCallback(ForgetPasswdActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		/**
		 * Any completed response opens the reset screen; the code extra is added only when the
		 * response type and its data allow it.
		 */
		@Override
		public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
			android.content.Intent intent = new android.content.Intent(activity, PasswdResetActivity.class);
			intent.putExtra("mobile", phone);
			if (response instanceof com.brivivan.miao.bean.http.receiver.RegCodeResponse
					&& ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData() != null) {
				intent.putExtra("code", ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData().getCode());
			}
			activity.startActivity(intent);
		}

		/**
		 * A failed request leaves this screen as it is.
		 */
		@Override
		public void onFailed(String error) {
		}
	}
}
