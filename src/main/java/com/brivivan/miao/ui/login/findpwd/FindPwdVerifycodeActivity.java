/*
 * First step of password recovery: the user enters a phone number, requests an SMS check code, and
 * submits it for server verification. A valid phone is required before sending or verifying. A
 * successful send starts a resend countdown driven by a Handler. A successful verification opens
 * FindPwdResetActivity with the phone and code under request code 280, and its RESULT_OK is passed
 * on to this screen's caller. The phone field is pre-filled from the "phone" value in SPUtils,
 * which the reset screen writes after a successful reset.
 */
package com.brivivan.miao.ui.login.findpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证
 * 
 */
public class FindPwdVerifycodeActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String mStrPhone;//手机号
    private String ccc;
	private String mVerifyCode;
	private Button mBtnResend, mBtnNext;
	private TextView backTv; 
	private TextView titleTv;
	private SuperEditText mSendPhoneTv;
	private SuperEditText mEtVerifyCode;

	/**
	 * Seconds left before the resend button re-enables. 60 is both the start value and the value
	 * restored when the countdown ends.
	 */
	private int mReSendTime = 60;
	/**
	 * Bound to the thread that creates the activity, so it may update views. Each message
	 * decrements the count and re-posts itself one second later. The first tick shows 59s and the
	 * tick at 2 shows 1s. The next tick finds 1, resets to 60 and re-enables the button, about 59
	 * seconds after the send succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mReSendTime--;
				mBtnResend.setEnabled(false);
				mBtnResend.setText(mReSendTime + "s");
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				mBtnResend.setEnabled(true);
				mBtnResend.setText(R.string.register_send_code);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_verifycode);

        if (getIntent() != null) {
            mStrPhone = getIntent().getStringExtra("phone");
            ccc = getIntent().getStringExtra("ccc");
        }

		// Must be set before initViews, which calls mContext.getString.
		mContext = this;

		this.initViews();
		this.initEvents();

	}

    protected void initViews() {
		backTv = (TextView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		mBtnNext = (Button) findViewById(R.id.right);
		titleTv.setText(R.string.reset_pwd);	//重置密码
		mBtnNext.setText(R.string.next);   //下一步

		mEtVerifyCode = (SuperEditText) findViewById(R.id.reg_verify_et_verifycode);
		mSendPhoneTv = (SuperEditText) findViewById(R.id.reg_verify_et_phone);
		mSendPhoneTv.setTextHint(mContext.getString(R.string.input_phone_hint));
		mSendPhoneTv.setMaxLength(11);
		mSendPhoneTv.showHead();
		mSendPhoneTv.setTextFormat(null);
		mSendPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);

		// 验证码
		mEtVerifyCode = (SuperEditText) findViewById(R.id.reg_verify_et_verifycode);
		mEtVerifyCode.setTextHint(mContext.getString(R.string.register_enter_verifycode));
		mEtVerifyCode.setMaxLength(6);
		mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_icon, true);
		mEtVerifyCode.setSuccessIcon(R.mipmap.registor_verify_red_icon);
		mEtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		mSendPhoneTv.setText(TextUtils.isEmpty(mStrPhone) ? "" : mStrPhone);
		mBtnResend = (Button) findViewById(R.id.reg_verify_btn_resend);
		mBtnResend.setEnabled(true);
		mBtnResend.setText(R.string.register_send_code);
		// This runs after the intent value above is set, so the stored "phone" preference replaces
		// the intent value in the field.
		mSendPhoneTv.setText(SPUtils.getString("phone", null));
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so no message updates the button after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void initEvents() {
		backTv.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnResend.setOnClickListener(this);
		mEtVerifyCode.setiTextWatcher(new SuperEditText.ITextWatcher() {
			@Override
			public void textLenght(View v, int lenght) {
				// The header icon turns red once 6 digits are entered, matching the 6-character
				// limit set in initViews.
				if (lenght >= 6) {
					mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_red_icon);
				} else {
					mEtVerifyCode.showHeadIcon(R.mipmap.registor_verify_icon);
				}
			}
		});
	}

	private boolean validate() {
		boolean isSuccess = true;

		// Only checks that a code was entered; length and correctness are left to the server check
		// in checkCode.
		mVerifyCode = mEtVerifyCode.getText().toString().trim();
		if (FuncUtils.isEmpty(mVerifyCode)) {
			mEtVerifyCode.showError(mContext.getString(R.string.register_enter_verifycode));
			mEtVerifyCode.requestFocus();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 下一步
	 */
	private void next() {

		// checkPhone runs first and refreshes mStrPhone from the field. Because of
		// short-circuiting, a bad phone stops here and the code field is not checked.
		if (checkPhone() && validate()) {
			checkCode();
		}

	}

	/**
	 * 验证码（服务器）
	 */
	public void checkCode() {
		showLoadingDialog();
		// Sends mStrPhone and mVerifyCode as set by checkPhone and validate in next. The reply
		// arrives in onSuccess under Urls.VERIFY_CHECKCODE.
		AppApis.verifyCode(mStrPhone, mVerifyCode, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 280 is the request code used to start FindPwdResetActivity. Its RESULT_OK is forwarded
		// to this screen's caller, so both screens close together.
		if (resultCode == RESULT_OK && requestCode == 280) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取验证码
	 */
	public void sendCode() {
		showLoadingDialog();
		// mStrPhone comes from checkPhone in onClick; the countdown starts only after the send
		// succeeds.
		AppApis.sendVerifyCode(mStrPhone, "2", this);
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		switch (url) {
            case Urls.SEND_CHECKCODE:
                hideLoadingDialog();
				try {
					JSONObject jb = new JSONObject((String) obj);
					int status = jb.getInt("status");
					if (status == 1) {
						// Starts the countdown at once; the handler reschedules itself from there.
						handler.sendEmptyMessage(0);
					} else {
						T.show(jb.getString("error"));
					}
				} catch (JSONException e) {
					T.show(getString(R.string.get_data_fail));
				}
				break;
			case Urls.VERIFY_CHECKCODE:
				dismissLoadingDialog();
				try {
					JSONObject jb = new JSONObject((String) obj);
					int status = jb.getInt("status");
					if (status == 1) {
						// 验证通过，进入设置密码
						Intent mIntent = new Intent(mContext, FindPwdResetActivity.class);
						mIntent.putExtra("phone", mStrPhone);
						mIntent.putExtra("checkcode", mVerifyCode);
						startActivityForResult(mIntent, 280);
					} else {
						T.show(jb.getString("error"));
					}
				} catch (JSONException e) {
					T.show(getString(R.string.get_data_fail));
				}
				break;
		}
	}

	@Override
	public void onFailure(int code, String url, String errorMsg) {
		super.onFailure(code, url, errorMsg);
		// Every failure, whatever its URL, only closes the loading dialog; the resend countdown is
		// not started.
		switch (url) {
            case Urls.SEND_CHECKCODE:
			case Urls.VERIFY_CHECKCODE:
            default:
                dismissLoadingDialog();
                break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:// 下一步
			next();
			break;
		case R.id.reg_verify_btn_resend:
			// A send is requested only for a non-empty phone that passes FuncUtils.match;
			// otherwise checkPhone shows the error on the field.
			if (checkPhone()) {
				sendCode();
			}
			break;
		case R.id.back: // 返回
			finish();
			break;
		}
	}

	/**
	 * 验证手机号码
	 *
	 */
	private boolean checkPhone() {
		boolean isSuccess = false;
		// Besides returning the result, this stores the trimmed field text in mStrPhone, which
		// sendCode and checkCode send.
		mStrPhone = mSendPhoneTv.getText().toString().trim();
		if (FuncUtils.isEmpty(mStrPhone)) {
			mSendPhoneTv.showError(mContext.getString(R.string.input_phone_hint));
		} else if (!FuncUtils.match(null, mStrPhone)) {
			mSendPhoneTv.showError(mContext.getString(R.string.register_err_phone));
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

}
