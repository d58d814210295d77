/*
 * A change-password screen: tapping save checks the old and new passwords in turn and shows the
 * first rule that fails as a toast. The rules are that both are filled in, each has at least six
 * characters, and each passes ViewUtils.isAlphanumeric. Only when all pass are both posted to the
 * change-password endpoint. On success ModifyPasswordCallback shows a toast and queues message 1
 * on the activity's handler half a second later. ModifyPasswordHandler then hides the keyboard and
 * closes the screen with the slide-out animation.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		// The left title button becomes the cancel button and the back arrow is hidden, so
		// cancelling goes through the prev case of onClick.
		prevButton = (TextView) findViewById(R.id.prev);
		prevButton.setText("取消");
		prevButton.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setVisibility(View.GONE);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setText("保存");
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("修改密码");
		oldPasswordInput = (EditText) findViewById(R.id.old_password);
		newPasswordInput = (EditText) findViewById(R.id.new_password);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev:
			// The keyboard is hidden before finish, using the old-password field as the anchor
			// view.
			ViewUtils.hideKeyboard(this, oldPasswordInput);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.next:
			String oldPsw = oldPasswordInput.getText().toString();
			String newPsw = newPasswordInput.getText().toString();
			// Checks stop at the first failure, in this order: either field empty, old too short,
			// new too short, old with other characters, new with other characters. For example,
			// old "abc123" and new "abc" stops at the length toast for the new password.
			if (oldPsw == null || newPsw == null || "".equals(oldPsw)
					|| "".equals(newPsw)) {
				ViewUtils.showToast("密码不能为空");
			} else {
				if ("".equals(oldPsw) || oldPsw.length() < 6) {
					getApplicationContext();
					ViewUtils.showToast("密码不能小于6位数哦");
				} else if ("".equals(newPsw) || newPsw.length() < 6) {
					getApplicationContext();
					ViewUtils.showToast("密码不能小于6位数哦");
				} else {
					if ("".equals(oldPsw) || !ViewUtils.isAlphanumeric(oldPsw)) {
						ViewUtils.showToast("密码只能输入数字和字母");
					} else if ("".equals(newPsw)
							|| !ViewUtils.isAlphanumeric(newPsw)) {
						ViewUtils.showToast("密码只能输入数字和字母");
					} else {
						// The request carries the new password as pwd and the old one as old_pwd.
						// Both are read again from the fields and match the checked locals.
						HashMap<String, String> headparams = new HashMap<String, String>();
						headparams.put("pwd", newPasswordInput.getText()
								.toString());
						headparams
								.put("old_pwd", oldPasswordInput.getText().toString());
						HttpClient.post(this, ApiUrls.CHANGE_PASSWORD,
								new RequestParams(headparams),
								new ModifyPasswordCallback(this,
										HttpBaseResponse.class));
					}
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	private TextView prevButton;
	private TextView nextButton;
	EditText oldPasswordInput;
	private EditText newPasswordInput;

	/**
	 * The callback reaches this handler through activity.handler, so closing the screen after
	 * success is delayed rather than immediate.
	 */
	Handler handler = new ModifyPasswordHandler(this);

	/** Message 1 closes the screen once the change is saved. */
	static class ModifyPasswordHandler extends Handler {
		private final ModifyPasswordActivity activity;

		ModifyPasswordHandler(ModifyPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// The isFinishing check keeps the screen from being closed twice when the user
			// cancelled or pressed back during the 500 ms delay.
			if (msg.what == 1 && !activity.isFinishing()) {
				ViewUtils.hideKeyboard(activity, activity.oldPasswordInput);
				activity.finish();
				activity.overridePendingTransition(0, R.anim.push_right_out);
			}
		}
	}

	static class ModifyPasswordCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final ModifyPasswordActivity activity;

		ModifyPasswordCallback(ModifyPasswordActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(HttpBaseResponse response) {
			ViewUtils.showToast("密码修改成功");
			// The 500 ms delay lets the success toast be seen before the screen closes.
			activity.handler.sendEmptyMessageDelayed(1, 500);
		}

		@Override
		public void onFailure(String errorMsg) {
		}
	}
}
