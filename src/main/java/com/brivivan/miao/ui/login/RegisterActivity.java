/*
 * Runs a four-step sign-up wizard held in a ViewFlipper: phone number, SMS verification, user
 * details, then head photo. mCurrentStepIndex (1-based) picks both the flipper child (index minus
 * one) and the RegisterStep object that validates input and submits it. Server replies come back
 * through onSuccess, keyed by request URL, and call next() to advance or show the error. The final
 * registration reply stores uid and token and fetches the user profile. Only after the profile
 * arrives does it move on to the guide or main screen.
 */
package com.brivivan.miao.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.registor.RegisterStep;
import com.brivivan.miao.ui.login.registor.StepHead;
import com.brivivan.miao.ui.login.registor.StepPhone;
import com.brivivan.miao.ui.login.registor.StepUserInfo;
import com.brivivan.miao.ui.login.registor.StepVerify;
import com.brivivan.miao.ui.splash.GuideActivity;
import com.brivivan.miao.utils.Constants;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseRegistorActivity {
	private Context mContext;
	private ViewFlipper mVfFlipper;
	private Button mBtnNext;
	private TextView mBtnPrevious, mTvtitle;
	private StepPhone mStepPhone;
	private StepVerify mStepVerify;
	private StepUserInfo mStepUserInfo;
	private StepHead mStepHead;

	/**
	 * Step object for mCurrentStepIndex; every index change must be followed by initStep() and
	 * setOnNextActionListener(this), or the next button would act on the previous step.
	 */
	private RegisterStep mCurrentStep;

	private DialogAlert mBackDialog;
	/**
	 * 1-based index into the wizard; flipper child is index minus one, so step 3 shows child 2.
	 * When it reaches stepCount the right button finishes instead of advancing.
	 */
	private int mCurrentStepIndex = 1;
	private int stepCount = 4;

	/**
	 * Name of the file the camera app is told to write the photo into, inside the photo temp
	 * directory.
	 */
	private final String PHOTO_FILE_NAME = "temp_head.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		initViews();
		// Order matters: initStep reads flipper children and sets title and button text, so views
		// must exist first, and initEvents needs mCurrentStep to be non-null.
		mCurrentStep = initStep();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengEvents.UmengCount(this, "phone_input_page");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read back in onRestoreInstanceState; the step index lets
		// the wizard reopen on the same page.
		outState.putString("phone", mPhoneNumber);
		outState.putString("pay_pwd", mPassWord);
		outState.putString("vip", mVerifyCode);
		outState.putString("nick_name", mNickName);
		outState.putString("birthday", mBirthday);
		outState.putString("human_head", cropPath);

		outState.putInt("sex", mSexType);
		outState.putInt("step", mCurrentStepIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			mPhoneNumber = savedInstanceState.getString("phone");
			mPassWord = savedInstanceState.getString("pay_pwd");
			mVerifyCode = savedInstanceState.getString("vip");

			mNickName = savedInstanceState.getString("nick_name");
			mBirthday = savedInstanceState.getString("birthday");
			cropPath = savedInstanceState.getString("human_head");
			mSexType = savedInstanceState.getInt("sex");
			mCurrentStepIndex = savedInstanceState.getInt("step");
			// After restore the step is rebuilt and the flipper jumps straight to its child
			// without animation, for example step 4 shows child 3.
			mCurrentStep = initStep();
			mCurrentStep.setOnNextActionListener(this);
			mVfFlipper.setDisplayedChild(mCurrentStepIndex - 1);

		}
	}

	protected void initViews() {
		mVfFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);
		mVfFlipper.setDisplayedChild(0);
		mBtnPrevious = (TextView) findViewById(R.id.back);
		mTvtitle = (TextView) findViewById(R.id.title);
		mBtnNext = (Button) findViewById(R.id.right);
	}

	protected void initEvents() {
		mCurrentStep.setOnNextActionListener(this);
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * 初始化第几步对应的UI
	 */
	@SuppressWarnings("ConstantConditions")
	private RegisterStep initStep() {
		// Indices outside 1 to 4 fall to the default branch, which shows the user-info page with a
		// done label.
		RegisterStep mStep = null;
		switch (mCurrentStepIndex) {
		case 1:
			// Step objects are cached, so moving back and forth reuses the same object bound to
			// the same child view and keeps what was typed.
			if (mStepPhone == null) { // 避免生成多个
				mStepPhone = new StepPhone(this, mVfFlipper.getChildAt(0));
			}
			mTvtitle.setText(R.string.register_1);
			mBtnNext.setText(R.string.next);
			mStep = mStepPhone;

			break;
		case 2:
			if (mStepVerify == null) { // 避免生成多个
				mStepVerify = new StepVerify(this, mVfFlipper.getChildAt(1));
			}
			mTvtitle.setText(R.string.register_2);
			mBtnNext.setText(R.string.next);
			mStep = mStepVerify;

			break;
		case 3:
			if (mStepUserInfo == null) { // 避免生成多个
				mStepUserInfo = new StepUserInfo(this,
						mVfFlipper.getChildAt(2));
			}
			mTvtitle.setText(R.string.register_3);
			mBtnNext.setText(R.string.next);
			mStep = mStepUserInfo;

			break;
		case 4:
			if (mStepHead == null) { // 避免生成多个
				mStepHead = new StepHead(this, mVfFlipper.getChildAt(3));
			} else {
				// Revisiting step 4 refreshes the existing head step rather than creating a second
				// one.
				mStepHead.updateView();
			}
			mTvtitle.setText(R.string.register_4);
			mBtnNext.setText(R.string.done);
			mStep = mStepHead;
			break;
		default:
			if (mStepUserInfo == null) { // 避免生成多个
				mStepUserInfo = new StepUserInfo(this,
						mVfFlipper.getChildAt(2));
			}
			mTvtitle.setText(R.string.register_3);
			mBtnNext.setText(R.string.done);
			mStep = mStepUserInfo;
			break;
		}
		return mStep;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// On steps 1 to 3 doNext may advance locally or wait for the server. On step 4 a valid
			// form is submitted with a loading dialog and the submit time is recorded.
			if (mCurrentStepIndex < stepCount) {
				doNext();
			} else {
				if (mCurrentStep.validate()) {
					showLoadingDialog();
					mCurrentStep.doNext();
					UmengEvents.UmengCount(mContext, "info_click_finish");
					Constants.startTime = System.currentTimeMillis();
				} else {
					return;
				}
			}

			break;
		case R.id.back:
			onback();
			break;

		default:
			break;
		}
	}

	/**
	 * 上一步
	 */
	private void doPrevious() {
		// Only reached from onback when the index is above 1, so the index never drops below 1
		// here; right-direction animations mark going back.
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(this);
		mVfFlipper.setInAnimation(mContext, R.anim.push_right_in);
		mVfFlipper.setOutAnimation(mContext, R.anim.push_right_out);
		mVfFlipper.showPrevious();
	}

	@Override
	public void next() {
		// Called either directly by doNext when nothing changed, or from onSuccess once the server
		// accepts the current step.
		mCurrentStepIndex++;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(this);
		mVfFlipper.setInAnimation(mContext, R.anim.push_left_in);
		mVfFlipper.setOutAnimation(mContext, R.anim.push_left_out);
		mVfFlipper.showNext();
	}

	/**
	 * 验证步骤填写是否正确，以及提交服务器
	 */
	private void doNext() {
		if (mCurrentStep.validate()) {
			// When the step reports changed data it is submitted again and onSuccess decides
			// whether to advance; unchanged data skips the network round trip.
			if (mCurrentStep.isChange()) {
				showLoadingDialog();
				mCurrentStep.doNext();
			} else {
				next();
			}
		}
	}

	private void showDialog() {
		// Confirms giving up registration: cancel only closes the dialog, OK finishes the
		// activity.
		mBackDialog = new DialogAlert(mContext);
		mBackDialog.show();
		mBackDialog.setTitle("提示");
		mBackDialog.setContent("确认放弃注册吗?");
		mBackDialog.setCancelButton(getResources().getString(R.string.cancel),
				null);
		mBackDialog.setOKButton(getResources().getString(R.string.ok),
				new DialogAlert.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		onback();
	}

	private void onback() {
		// On the first step the screen closes silently if phone, password and verification code
		// are all empty, and asks for confirmation otherwise; later steps go back one page.
		if (mCurrentStepIndex <= 1) {
			if (FuncUtils.isEmpty(mPhoneNumber)
					&& FuncUtils.isEmpty(mPassWord)
					&& FuncUtils.isEmpty(mVerifyCode)) {
				finish();
			} else {
				showDialog();
			}
		} else {
			doPrevious();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Camera (1) and gallery (2) results share handling; any other request code, including
			// the crop code 3, is ignored.
			switch (requestCode) {
			case 1:// 拍照
			case 2:// 相册
				if (data != null) {
					UmengEvents.UmengCount(mContext, "info_upload_photo_success");
					Uri uri = data.getData();
					// The returned Uri's path is treated as a file path; if no file exists there
					// the head image is left unchanged.
					cropPath = uri.getPath();
					if (cropPath != null && new File(cropPath).exists()) {
						int w = DensityUtils.dip2px(125);
						Bitmap bitmap = PictureUtil.getSmallBitmap(cropPath, w, w);
						if (bitmap != null) {
							// The head step may not exist yet when an image returns before step 4
							// was built, so it is created on demand.
							if (mStepHead == null) { // 避免生成多个
								mStepHead = new StepHead(this,
										mVfFlipper.getChildAt(3));
							}
							mStepHead.setHead(bitmap);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		// Each branch dismisses the loading dialog except a successful REG, which keeps it showing
		// until the profile request answers.
		switch (url) {
		case Urls.SEND_CHECKCODE: // 短信验证码
			dismissLoadingDialog();
			try {
				JSONObject mJSONObject = new JSONObject((String) obj);
				int status = mJSONObject.getInt("status");
				// Status 0 means the code was not sent: errno 1006 means the phone is already
				// registered and offers a login, and any other errno shows the server's message.
				// Any other status means the phone is free.
				if (status == 0) {
					if (mStepVerify != null) {
						mStepVerify.reset();
					}
					hasRegistor = true;
					int error_no = mJSONObject.getInt("errno");
					if (error_no == 1006) {
						// 手机号已注册
						showTipDialog();
					} else {
						String error = mJSONObject.getString("error");
						T.show(mContext, error);
					}
				} else {
					hasRegistor = false;
					// Advancing only from step 1 keeps a resend issued from the verify page from
					// skipping ahead.
					if (mCurrentStepIndex == 1) {
						next();
						if (mStepVerify != null) {
							mStepVerify.initInterface();
							mStepVerify.sendMsg();
						}
					}

				}
			} catch (JSONException e) {
				T.show(mContext,
						mContext.getString(R.string.data_format_wrong));
				if (mStepVerify != null) {
					mStepVerify.reset();
				}
			}
			break;
		case Urls.VERIFY_CHECKCODE: // 验证短信验证码和注册手机号
			dismissLoadingDialog();
			try {
				JSONObject mJSONObject = new JSONObject((String) obj);
				int status = mJSONObject.getInt("status");
				// Status 1 means the code and phone were accepted; otherwise the server error is
				// shown and the step stays.
				if (status == 1) {
					next();
				} else {
					UmengEvents.UmengCount(mContext, "checkcode_error");
					String error = mJSONObject.getString("error");
					T.show(error);
				}
			} catch (JSONException e) {
				UmengEvents.UmengCount(mContext, "checkcode_error");
				T.show(mContext,
						mContext.getString(R.string.data_format_wrong));
			}
			break;
		case Urls.CHECK_NICKNAME: // 验证昵称是否重复
			dismissLoadingDialog();
			try {
				JSONObject mJSONObject = new JSONObject((String) obj);
				int status = mJSONObject.getInt("status");
				// Status 1 means the nickname is free and the wizard moves to the head step.
				if (status == 1) {
					next();
				} else {
					String error = mJSONObject.getString("error");
					T.show(mContext, error);
				}
			} catch (JSONException e) {
				T.show(
						mContext,
						mContext.getResources().getString(
								R.string.data_format_wrong));
			}

			break;
		case Urls.REG: // 注册
			try {
				JSONObject mJSONObject = new JSONObject((String) obj);
				int status = mJSONObject.getInt("status");
				// On success the phone, uid and token are saved and the third-party login flag
				// cleared; the profile request's reply comes back here under VISITOR_INFO.
				if (status == 1) {
					final String uid = mJSONObject.getString("uid");
					final String token = mJSONObject.getString("token");
					SPUtils.putString("phone", mPhoneNumber);
					SPUtils.putBoolean("is_thirdLogin", false);
					SPUtils.Impl.setUid(uid);
					SPUtils.Impl.setToken(token);
					AppApis.getUserInfo(uid, this);
				} else {
					dismissLoadingDialog();
					String error = mJSONObject.getString("error");
					T.show(mContext, error);
				}
			} catch (JSONException e) {
				dismissLoadingDialog();
				T.show(
						mContext,
						mContext.getResources().getString(
								R.string.data_format_wrong));
			}

			break;
		case Urls.VISITOR_INFO:
			dismissLoadingDialog();
			// This reply carries a UserInfo object rather than a JSON string; any other object
			// only dismisses the dialog.
			if (obj instanceof UserInfo) {
				UserInfo t = (UserInfo)obj;
				if (t.getStatus() == 1) {
					SPUtils.Impl.saveUserInfo(t);
					// Location is reported only when both province and city are known, with no
					// callback.
					if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
						AppApis.updateLocation(lat, lng, province, city, area, null);
					}
					goMainActivity();
				}else {
					T.show(mContext, t.getError());
				}
			}
			break;
		default:
			dismissLoadingDialog();
			break;
		}
	}

	public void goMainActivity() {
		// With no saved isFirst flag the default true sends the user to the guide. Otherwise the
		// main screen opens with the location extra and exitAll is called; the guide path does not
		// call it.
		if (SPUtils.getBoolean("isFirst", true)) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		} else {
			UmengEvents.UmengCount(mContext, "index_enter_page");
			Intent mIntent = new Intent(mContext, MainActivity.class);
			mIntent.putExtra("location", true);
			mContext.startActivity(mIntent);
			AppApplication.getInstance().exitAll();
		}
	}

	@Override
	public void onFailure(int errType, String url, String error) {
		super.onFailure(errType, url, error);
		// A failed code request resets the verify step so it can be retried; every failure
		// dismisses the loading dialog.
		if (TextUtils.equals(Urls.SEND_CHECKCODE, url)) {
			if (mStepVerify != null) {
				mStepVerify.reset();
			}
		}
		dismissLoadingDialog();
	}

	@Override
	public void onProgress(long currentBytes, long contentLength, boolean done) {
	}

	/**
	 * 图库
	 */
	public void gallery() {
		// Request code 2 routes the picked image to the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 选择图片
		startActivityForResult(intent, 2);
	}

	/**
	 * 拍照
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (FileUtils.hasSDCard()) {
			File tempFile = new File(FileUtils.getFilePath(mContext,
					"/LieHuo/Picture/PhotoTemp"), PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, 1);
		} else {
			T.show(mContext, "未找到存储卡，无法存储照片！");
		}
	}

	private void crop(Uri uri) {
		// Crop output is a 640 by 640 JPEG named by the current timestamp in the external storage
		// root; cropPath points at it before the crop starts.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sDateFormat.format(new Date());
		// 裁剪后保存到文件中
		Uri saveUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), date + ".JPEG"));
		cropPath = new File(Environment.getExternalStorageDirectory(), date
				+ ".JPEG").toString();
		// 启动gallery去剪辑这个照片
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", saveUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * Shown when the phone is already registered; OK opens the login screen while this activity
	 * stays open.
	 */
	private void showTipDialog() {
		DialogAlert dialog = new DialogAlert(mContext);
		dialog.show();
		dialog.setContent(mContext.getResources().getString(R.string.has_reg));
		dialog.setOKButton(mContext.getResources().getString(R.string.login),
				new DialogAlert.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(mIntent);
					}
				});

	}
}
