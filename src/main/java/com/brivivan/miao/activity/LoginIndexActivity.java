/*
 * Landing screen that offers phone registration and login, and WeChat login when the build's
 * channel meta-data matches an entry in ApiUrls.wechatChannels. onCreate starts a chain of entry
 * animations (logo, slogan, register entry, login entry, radar pulse). Each step is started by the
 * end listener of the step before it, and channelMatched decides which views the middle steps
 * move. Separately, the background image drifts back and forth through two listeners that restart
 * each other until the screen finishes. onStart runs ViewUtils.checkUpdate after a long enough
 * stay in the background, and its completion callback opens MainActivity.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.R;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;

public class LoginIndexActivity extends BaseActivity implements
		View.OnClickListener {
	Button loginButton;
	Button registerButton;
	ImageView indexImage;
	ImageView radarImage;
	private ImageView logoImage;
	ImageView sloganImage;
	private LinearLayout phoneLoginLayout;
	private RelativeLayout weixinPhoneLoginLayout;
	LinearLayout weixinLoginLayout;
	LinearLayout wxPhoneLoginLayout;
	private TextView phoneLoginText;
	private TextView phoneRegisterText;
	/**
	 * Written only in onCreate, before the logo animation starts, and read by the register and
	 * login entry steps to choose the WeChat views or the plain buttons.
	 */
	Boolean channelMatched = false;
	Handler handler = new LoginIndexHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_index);
		loginButton = (Button) findViewById(R.id.mlogin);
		// Non-release builds mark both login labels as development so the build type is visible on
		// screen.
		if (!ApiUrls.isRelease) {
			loginButton.setText("已有账户登录(开发)");
			((TextView) findViewById(R.id.weixinlogintv)).setText("微信登录(开发)");
		}
		logoImage = (ImageView) findViewById(R.id.signin_logo);
		sloganImage = (ImageView) findViewById(R.id.signin_slogan);
		registerButton = (Button) findViewById(R.id.mregister);
		indexImage = (ImageView) findViewById(R.id.index);
		radarImage = (ImageView) findViewById(R.id.index_radar);
		phoneLoginLayout = (LinearLayout) findViewById(R.id.ll_phone_login);
		weixinPhoneLoginLayout = (RelativeLayout) findViewById(R.id.ll_weixin_phone_login);
		weixinLoginLayout = (LinearLayout) findViewById(R.id.ll_weixin_login);
		wxPhoneLoginLayout = (LinearLayout) findViewById(R.id.ll_wx_phone_login);
		phoneLoginText = (TextView) findViewById(R.id.tv_phone_login);
		phoneRegisterText = (TextView) findViewById(R.id.tv_phone_register);
		weixinLoginLayout.setOnClickListener(this);
		phoneLoginText.setOnClickListener(this);
		phoneRegisterText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// show the WeChat login layout only for the listed channels
		String fromWhere = DeviceUtils.getMetaData(this, "UMENG_CHANNEL");
		// The loop does not break, so several matching entries only repeat the same changes. A
		// null channel matches nothing, because equals(null) is false, and the phone layout stays
		// shown.
		for (int i = 0; i < ApiUrls.wechatChannels.length; i++) {
			if (ApiUrls.wechatChannels[i].equals(fromWhere)) {
				channelMatched = true;
				phoneLoginLayout.setVisibility(View.GONE);
				weixinPhoneLoginLayout.setVisibility(View.VISIBLE);
			}
		}
		// The background drift and the logo step start together; only the logo step leads the
		// chain.
		startIndexAnimation();
		logoImage.animate().alpha(1).translationY(-5).setDuration(500)
				.setListener(new LogoAnimationListener(this)).start();

	}

	/**
	 * Second step, started after the logo's 500 ms animation ends.
	 */
	static void animateSlogan(LoginIndexActivity activity) {
		activity.sloganImage.animate().alpha(1).translationY(10).setDuration(300)
				.setListener(new SloganAnimationListener(activity)).start();
	}

	/**
	 * Third step; both branches lead on to animateLoginEntry through their listeners.
	 */
	static void animateRegisterEntry(LoginIndexActivity activity) {
		if (activity.channelMatched) {
			activity.weixinLoginLayout.animate().alpha(1).translationY(-10).setDuration(200)
					.setListener(new WeixinLoginAnimationListener(activity)).start();
		} else {
			activity.registerButton.animate().alpha(1).translationY(-10).setDuration(200)
					.setListener(new RegisterAnimationListener(activity)).start();
		}
	}

	/**
	 * Fourth step; both branches end in startRadarAnimation.
	 */
	static void animateLoginEntry(LoginIndexActivity activity) {
		if (activity.channelMatched) {
			activity.wxPhoneLoginLayout.animate().alpha(1).translationY(-10).setDuration(300)
					.setListener(new WxPhoneLoginAnimationListener(activity)).start();
		} else {
			activity.loginButton.animate().alpha(1).translationY(-10).setDuration(300)
					.setListener(new LoginAnimationListener(activity)).start();
		}
	}

	/**
	 * Last step. It uses a view animation loaded from resources and sets no listener, so the chain
	 * stops here.
	 */
	static void startRadarAnimation(LoginIndexActivity activity) {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.radar_scale_signin);
		activity.radarImage.startAnimation(animation);
	}

	/**
	 * Translation values are absolute, not relative. The first leg moves from 0 to 80 and 50, and
	 * every later leg spans 160 horizontally and 100 vertically over 8 s.
	 */
	final void startIndexAnimation() {
		indexImage.animate().translationX(80).translationY(50).setDuration(8000)
				.setListener(new IndexAnimationListener(this)).start();
	}

	static void reverseIndexAnimation(LoginIndexActivity activity) {
		activity.indexImage.animate().translationX(-80).translationY(-50).setDuration(8000)
				.setListener(new IndexReverseAnimationListener(activity)).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The subtraction treats the stored background time as seconds. For example, stored 1000
		// and now 1700 give 700, which triggers a check only if the refresh interval is below 700.
		long sessionInvalidTime = MiaoApplication.getInstance()
				.getBackgroundTime();
		long nowSeconds = System.currentTimeMillis() / 1000;
		long inBackSeconds = nowSeconds - sessionInvalidTime;
		if (inBackSeconds > DeviceUtils.getRefreshInterval()) {
			com.brivivan.miao.utils.ViewUtils.checkUpdate(MiaoApplication.getInstance(), new SessionCheckCallback(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both register controls share one path: track the click, start the screen, then set the
		// slide transition.
		case R.id.tv_phone_register:
		case R.id.mregister:
			ActivityUtil.trackRegisterClick(this);
			startActivity(new Intent(this, RegisterActivity.class));
			// overridePendingTransition must come after startActivity to apply to that launch.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.mlogin:
		case R.id.tv_phone_login:
			ActivityUtil.trackLoginClick(this);
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.ll_weixin_login:
			com.tencent.mm.sdk.openapi.IWXAPI wxapi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			// Three outcomes: installed and supported sends the auth request, not installed shows
			// an install prompt, and installed but too old shows an upgrade prompt.
			if (wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI()) {
				wxapi.registerApp("YOUR_WECHAT_APP_ID");
				com.tencent.mm.sdk.modelmsg.SendAuth.Req req = new com.tencent.mm.sdk.modelmsg.SendAuth.Req();
				// The userinfo scope asks for profile access. The WeChat side returns state with
				// the auth result so the reply can be matched to this request.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_miao";
				try {
					wxapi.sendReq(req);
				} catch (Exception e) {
				}
			} else if (!wxapi.isWXAppInstalled()) {
				com.brivivan.miao.utils.ViewUtils.showToast("请先安装微信哦");
			} else {
				com.brivivan.miao.utils.ViewUtils.showToast("微信版本过低，请下载新版本");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the drawable's callback and both drawables drops the image's links back to the
		// view when the screen is destroyed.
		Drawable d = indexImage.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		indexImage.setImageDrawable(null);
		indexImage.setBackgroundDrawable(null);

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Base of the entry animation steps: each step starts the next when it ends. */
	abstract static class StepListener extends android.animation.AnimatorListenerAdapter {
		final LoginIndexActivity activity;
		/**
		 * Makes each step fire at most once per listener instance.
		 */
		private boolean done;

		StepListener(LoginIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(android.animation.Animator animation) {
			// the view keeps its listener, so a later animation of the same view must not repeat the step
			if (!done && !activity.isFinishing()) {
				done = true;
				next();
			}
		}

		/**
		 * Subclasses start the following step of the chain here.
		 */
		abstract void next();
	}

	static class LogoAnimationListener extends StepListener {
		LogoAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			animateSlogan(activity);
		}
	}

	static class SloganAnimationListener extends StepListener {
		SloganAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			animateRegisterEntry(activity);
		}
	}

	/**
	 * The WeChat and phone branches meet again at animateLoginEntry.
	 */
	static class WeixinLoginAnimationListener extends StepListener {
		WeixinLoginAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			animateLoginEntry(activity);
		}
	}

	static class RegisterAnimationListener extends StepListener {
		RegisterAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			animateLoginEntry(activity);
		}
	}

	/**
	 * Both final listeners end the chain with the radar pulse.
	 */
	static class WxPhoneLoginAnimationListener extends StepListener {
		WxPhoneLoginAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			startRadarAnimation(activity);
		}
	}

	static class LoginAnimationListener extends StepListener {
		LoginAnimationListener(LoginIndexActivity activity) {
			super(activity);
		}

		@Override
		void next() {
			startRadarAnimation(activity);
		}
	}

	/** The background drifts back and forth for as long as the screen lives. */
	static class IndexAnimationListener extends android.animation.AnimatorListenerAdapter {
		private final LoginIndexActivity activity;

		IndexAnimationListener(LoginIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(android.animation.Animator animation) {
			// The isFinishing check ends the back-and-forth loop; without it, each end would keep
			// scheduling another 8 s leg after the screen closes.
			if (!activity.isFinishing()) {
				reverseIndexAnimation(activity);
			}
		}
	}

	static class IndexReverseAnimationListener extends android.animation.AnimatorListenerAdapter {
		private final LoginIndexActivity activity;

		IndexReverseAnimationListener(LoginIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(android.animation.Animator animation) {
			// Starts the forward leg again, which closes the loop with IndexAnimationListener.
			if (!activity.isFinishing()) {
				activity.startIndexAnimation();
			}
		}
	}

	static class LoginIndexHandler extends Handler {
		private final LoginIndexActivity activity;

		LoginIndexHandler(LoginIndexActivity activity) {
			this.activity = activity;
		}
	}

	/** A stored session that is still valid goes straight to the main screen. */
	static class SessionCheckCallback implements com.brivivan.miao.utils.ResponseCallback {
		private final LoginIndexActivity activity;

		SessionCheckCallback(LoginIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
			// The check result can arrive after the user has left; this guard stops MainActivity
			// from being launched from a closing screen.
			if (!activity.isFinishing()) {
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
			}
		}

		/**
		 * On failure nothing happens, so the user stays on this screen.
		 */
		@Override
		public void onFailed(String error) {
		}
	}
}
