/*
 * Runs a two-page profile completion after a third-party login inside a ViewFlipper: page 1 is
 * StepUserInfo (child 0) and page 2 is StepHead (child 1). mCurrentStepIndex picks the page,
 * initStep builds or refreshes its RegisterStep, and the shared right and back buttons advance, go
 * back or submit. Network replies come back through onSuccess. CHECK_NICKNAME advances a page,
 * REG_THIRD stores uid and token and requests user info, and the VISITOR_INFO reply saves the
 * profile and leaves for the guide or main screen.
 */
package com.brivivan.miao.ui.login.thirdLogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.brivivan.miao.ui.login.BaseRegistorActivity;
import com.brivivan.miao.ui.login.registor.RegisterStep;
import com.brivivan.miao.ui.login.registor.StepHead;
import com.brivivan.miao.ui.login.registor.StepUserInfo;
import com.brivivan.miao.ui.splash.GuideActivity;
import com.brivivan.miao.utils.Constants;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseRegistorActivity {
	private PerfectInfoActivity mContext;
	private ViewFlipper mVfFlipper;
	private TextView mBtnPrevious;
	private Button mBtnNext;
	/**
	 * The right button advances while mCurrentStepIndex is below this value and submits once it
	 * equals it.
	 */
	private int stepCount = 2;// 注册总步骤
	private int mCurrentStepIndex = 1; // 当前所在步骤
	private RegisterStep mCurrentStep;
	private DialogAlert mBackDialog;
	private StepHead mStepHead;
	private StepUserInfo mStepUserInfo;
	private TextView mTvtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdlogin);
		mContext = PerfectInfoActivity.this;
		// Order matters: initStep needs the views from initViews, initEvents registers on the step
		// initStep returns, and initData runs last so the built StepUserInfo can redraw with the
		// intent's values.
		initViews();
		mCurrentStep = initStep();
		initEvents();
		initData();
	}

	private void initData() {
		Intent in = getIntent();
		// Missing extras default to sex 1 and login_type 1.
		mSexType = in.getIntExtra("sex", 1);
		mNickName = in.getStringExtra("nick_name");
		mBirthday = in.getStringExtra("birthday");
		isThirdLogin = true;
		login_type = in.getIntExtra("login_type", 1);
		open_id = in.getStringExtra("open_id");
		access_token = in.getStringExtra("access_token");
		if (mStepUserInfo != null) {
			mStepUserInfo.updateView();
		}
	}

	protected void initViews() {
		mVfFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);
		mVfFlipper.setDisplayedChild(0);
		mBtnPrevious = (TextView) findViewById(R.id.back);
		mTvtitle=(TextView) findViewById(R.id.title);
		mBtnNext = (Button) findViewById(R.id.right);
	}

	protected void initEvents() {
		mCurrentStep.setOnNextActionListener(this);
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * Index 1 gives StepUserInfo with a next label, 2 gives StepHead with a done label, and any
	 * other value falls back to StepUserInfo labelled done. Steps are built once and reused. The
	 * local variable shadows the field and only carries the chosen step out.
	 */
	private RegisterStep initStep() {
		RegisterStep mStepUserInfo = null;
		switch (mCurrentStepIndex) {
		case 1:
			if (this.mStepUserInfo == null)
				this.mStepUserInfo = new StepUserInfo(this,
						mVfFlipper.getChildAt(0));
			mTvtitle.setText(R.string.register_3);
			mBtnNext.setText(R.string.next);
			mStepUserInfo = this.mStepUserInfo;
			break;

		case 2:
			if (mStepHead == null)
				mStepHead = new StepHead(this, mVfFlipper.getChildAt(1));
			else
				mStepHead.updateView();
			mTvtitle.setText(R.string.register_4);
			mBtnNext.setText(R.string.done);
			mStepUserInfo = mStepHead;
			break;
		default:
			if (this.mStepUserInfo == null)
				this.mStepUserInfo = new StepUserInfo(this,
						mVfFlipper.getChildAt(0));
			mTvtitle.setText(R.string.register_3);
			mBtnNext.setText(R.string.done);
			mStepUserInfo = this.mStepUserInfo;
			break;
		}
		return mStepUserInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// Before the last page the right button goes through doNext. On page 2 of 2 a valid
			// step submits itself behind the loading dialog, and Constants.startTime records the
			// click time.
			if (mCurrentStepIndex < stepCount) {
				doNext();
			} else {
				if (mCurrentStep.validate()) {
					showLoadingDialog();
					mCurrentStep.doNext();
					// 友盟统计
					UmengEvents.UmengCount(mContext, "info_click_finish");
					Constants.startTime = System.currentTimeMillis();
				}
			}
			break;
		case R.id.back:
			onback();
			break;
		}

	}

	private void doPrevious() {
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(this);
		mVfFlipper.setInAnimation(mContext, R.anim.push_right_in);
		mVfFlipper.setOutAnimation(mContext, R.anim.push_right_out);
		mVfFlipper.showPrevious();
	}

	/**
	 * Used directly and as the step's next-action callback, and it does not check stepCount
	 * itself. The new step is re-registered as listener, then the flipper slides forward.
	 */
	@Override
	public void next() {
		mCurrentStepIndex++;
		mCurrentStep = initStep();
		mCurrentStep.setOnNextActionListener(this);
		mVfFlipper.setInAnimation(mContext, R.anim.push_left_in);
		mVfFlipper.setOutAnimation(mContext, R.anim.push_left_out);
		mVfFlipper.showNext();
	}

	/**
	 * A valid step with changes runs its own doNext behind the loading dialog instead of advancing
	 * here. A valid unchanged step advances at once.
	 */
	private void doNext() {
		if (mCurrentStep.validate()) {
			if (mCurrentStep.isChange()) {
				showLoadingDialog();
				mCurrentStep.doNext();
			} else {
				next();
			}
		}
	}

	private void showDialog() {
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
						PerfectInfoActivity.this.finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		onback();
	}

	private void onback() {
		// On page 1 the screen closes silently only if nickname and birthday are empty and
		// mSexType is -1; otherwise a confirm dialog is shown. On page 2 back returns to page 1.
		if (mCurrentStepIndex <= 1) {
			if (FuncUtils.isEmpty(mNickName) && FuncUtils.isEmpty(mBirthday)
					&& mSexType==-1) {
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
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
				// Codes 1 and 2 both read the returned URI's path as an image file, decoded to a
				// 125dp square for the avatar. StepHead is built here when page 2 has not been
				// shown yet.
				if (data != null) {
					// 友盟统计
					UmengEvents.UmengCount(mContext, "info_upload_photo_success");

					Uri uri = data.getData();
					cropPath = uri.getPath();
					if (cropPath != null && new File(cropPath).exists()) {
						int w = DensityUtils.dip2px(125.0F);
						Bitmap bitmap = PictureUtil.getSmallBitmap(cropPath, w, w);
						if (bitmap != null) {
							if (mStepHead == null)
								mStepHead = new StepHead(this, mVfFlipper.getChildAt(1));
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
	public void onProgress(long currentBytes, long contentLength, boolean done) {
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		switch (url) {
		case Urls.CHECK_NICKNAME:
			dismissLoadingDialog();
			try {
				JSONObject json = new JSONObject((String) obj);
				// status 1 means the nickname passed and the next page opens; otherwise the
				// server's error text is shown.
				if (json.getInt("status") == 1) {
					next();
				} else {
					dismissLoadingDialog();
					String error = json.getString("error");
					T.show(mContext, error);
				}
			} catch (JSONException e) {
				T.show(mContext,
						mContext.getResources().getString(R.string.data_format_wrong));
			}
			break;

		case Urls.REG_THIRD:
			try {
				JSONObject json = new JSONObject((String) obj);
				// uid and token are saved before getUserInfo, whose VISITOR_INFO reply finishes
				// the login, so the loading dialog stays up until then.
				if (json.getInt("status") == 1) {

					String uid = json.getString("uid");
					String token = json.getString("token");
					SPUtils.putString("phone",mPhoneNumber);
					SPUtils.putBoolean("is_thirdLogin", true);
					// 保存用户id
					SPUtils.Impl.setUid(uid);
					SPUtils.Impl.setToken(token);

					AppApis.getUserInfo(uid, this);

				} else {
					dismissLoadingDialog();
					String error = json.getString("error");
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
			if (obj instanceof UserInfo) {
				UserInfo t = (UserInfo) obj;
				if (t.getStatus() == 1) {
					SPUtils.Impl.saveUserInfo(t);

					if (!TextUtils.isEmpty(province)
							&& !TextUtils.isEmpty(city)) {
						AppApis.updateLocation(lat, lng, province, city, area,
								null);
					}
					goMainActivity();
				} else {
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
		// A missing isFirst counts as a first launch and shows the guide; otherwise MainActivity
		// opens with location=true and AppApplication.exitAll is called.
		if (SPUtils.getBoolean("isFirst", true)) {
			Intent intent = new Intent(mContext, GuideActivity.class);
			mContext.startActivity(intent);
			finish();
		} else {
			// 友盟统计
			UmengEvents.UmengCount(mContext, "index_enter_page");

			Intent mIntent = new Intent(mContext, MainActivity.class);
			mIntent.putExtra("location", true);
			mContext.startActivity(mIntent);
			AppApplication.getInstance().exitAll();
		}
	}
	@Override
	public void onFailure(int statusCode, String errorNo, String strMsg) {
		super.onFailure(statusCode, errorNo, strMsg);
		dismissLoadingDialog();
	}
}
