/*
 * Shows the splash screen, then sends the user to MainActivity when a login is found, or to
 * GuideLoginActivity when not, optionally showing a server-supplied ad image first. onCreate fades
 * in the root view; the end of that fade starts transAnim(), and the end of transAnim() calls
 * enter(). Two network requests run alongside: the splash config (from onResume) sets entity and
 * hasLoaded, and an optional user-info request sets hasLogin. enter() reads whatever those flags
 * hold when the animations finish, so slow responses are treated as no ad or no login. Once an ad
 * is shown, the skip button, an ad failure or a 2000 ms timer all lead back to enter() with entity
 * cleared.
 */
package com.brivivan.miao.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.entity.UserListInfo;
import com.brivivan.miao.im.db.ContactModel;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.settings.WebActivity;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Created on the main thread, so posted runnables run on the UI thread; onDestroy clears it so
     * the ad timeout cannot fire after the activity is gone.
     */
    final Handler handler = new Handler();
    /**
     * Base duration in milliseconds for the fade-in and transAnim(); the ad image fades in over
     * half of it, 250 ms.
     */
    private int alphaDuration = 500;
    private Button jumpBtn;
    private ImageView bgImg, logo;
    private boolean hasLoaded = false;
    /**
     * Set by either click branch and by the ad timeout; enter()'s delayed runnable only acts while
     * this is false.
     */
    private boolean isClicked = false;// 是否被点击过了
    private boolean hasLogin = false;// 是否已经登录
    private View mStartIv, bottomTv, bottomLogoImg;
    /**
     * Parsed splash config; null until the SPLASH response arrives, and reset to null by the skip
     * button so enter() takes the navigation branch.
     */
    private Entity entity;
    /**
     * Replaced after first layout with the horizontal offset from bottomLogoImg's centre to the
     * screen centre.
     */
    private int trans = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        mStartIv = getView(R.id.root);
        logo = (ImageView) getView(R.id.welcome_logo);
        bgImg = (ImageView) getView(R.id.welcome_view);
        jumpBtn = (Button) getView(R.id.welcome_jump_btn);
        bottomTv = getView(R.id.welcome_bottom_logo_tips);
        bottomLogoImg = getView(R.id.welcome_bottom_logo);
        // The root view gets this activity as its click listener only later, in enter(), once an
        // ad is actually showing.
        jumpBtn.setOnClickListener(this);
        mFlagShowDefaultFailToast = false;
        mFlagShowParseFailToast = false;

        bottomLogoImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the offset is computed once, on the first layout pass.
                bottomLogoImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] loc = new int[2];
                bottomLogoImg.getLocationOnScreen(loc);
                // Example: screen width 1080, logo left edge 100, logo width 200 gives 540 - 100 -
                // 100 = 340 pixels.
                trans = DensityUtils.SCREEN_WIDTH_PIXELS / 2 - loc[0] - bottomLogoImg.getWidth() / 2;
                L.i("trans ===" + trans);
            }
        });

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new OvershootInterpolator(0.8F));
        animation.setDuration(alphaDuration);
        animation.setFillAfter(true);
        mStartIv.setAnimation(animation);
        // Starting the fade in onCreate means the whole animation chain, and so the call to
        // enter(), begins immediately, without waiting for any network response.
        animation.startNow();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root view has been laid out by now, so its height in pixels is stored under
                // "screen_height".
                int screen_height = mStartIv.getHeight();
                SPUtils.putInt("screen_height", screen_height);
                transAnim();
            }
        });

        // Runs after the animation has started; any user-info request it makes has to finish
        // before the animation chain ends to affect navigation.
        initLoginStatus();// 登录状态验证
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests the splash config only while none has been parsed, so coming back from
        // WebActivity does not fetch it again.
        if (entity == null) {
            AppApis.getSplash(this);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs two animators of alphaDuration each, one on bottomLogoImg's translationX and one on
     * bottomTv's alpha; only the end of the first continues the flow.
     */
    private void transAnim() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLogoImg, View.TRANSLATION_X, new float[]{0, 0});
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(alphaDuration);
        anim.start();

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                int screen_height = mStartIv.getHeight();
                SPUtils.putInt("screen_height", screen_height);
                // Second link of the chain: with a 500 ms fade and a 500 ms transAnim, enter()
                // runs about 1000 ms after onCreate.
                enter();
            }
        });

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bottomTv, View.ALPHA, new float[]{1, 1});
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(alphaDuration);
        alphaAnim.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Any Animation this activity listens to also leads into enter().
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        enter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root: // 点击首界面
                isClicked = true;
                // A missing config, show_status 0 or type 0 makes a tap on the ad behave like the
                // skip button; otherwise the ad's content is opened as a URL.
                if (entity == null || entity.getShow_status() == 0 || entity.getType() == 0) {
                    jumpBtn.performClick();
                } else {
                    Intent goWeb = new Intent(this, WebActivity.class);
                    goWeb.putExtra("url", entity.getContent());
                    goWeb.putExtra("title", "最新活动");
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(goWeb, 1);
                }
                break;
            case R.id.welcome_jump_btn: // 点击跳过广告
                isClicked = true;
                // Clearing entity makes the enter() call below skip the ad branch and navigate.
                entity = null;
                enter();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Returning from the ad page clears the click flag, so the delayed auto-skip posted in
            // enter() will press the skip button if it runs after this.
            isClicked = false;
        }
    }

    /**
     * 进入
     */
    private void enter() {
        // The ad branch needs the splash response to have arrived (hasLoaded) and to ask for
        // display (show_status 1); a failed request sets hasLoaded but leaves entity null, so
        // navigation happens at once.
        if (hasLoaded && entity != null && entity.getShow_status() == 1) {
            mStartIv.setOnClickListener(this);
            jumpBtn.setVisibility(View.VISIBLE);
            bottomTv.clearAnimation();
            logo.clearAnimation();
            bottomLogoImg.clearAnimation();
            logo.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().loadImage(entity.getPic(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed image load skips the ad, which navigates via enter().
                    jumpBtn.performClick();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Bitmap display and fade are guarded so an error while showing the ad is only
                    // printed and the timeout can still move on.
                    try {
                        bgImg.setImageBitmap(loadedImage);
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bgImg, View.ALPHA, new float[]{0, 1});
                        alphaAnim.setInterpolator(new LinearInterpolator());
                        alphaAnim.setDuration(alphaDuration / 2);
                        alphaAnim.start();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            // After 2000 ms the runnable sets isClicked and presses the skip button, unless a
            // click or the ad page has already set the flag.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    while (!isClicked) {
                        isClicked = true;
                        jumpBtn.performClick();
                    }
                }
            }, 2000);

        } else {
            // hasLogin reflects only the responses received so far; a user-info request still
            // pending counts as not logged in.
            if (hasLogin) {
                // 跳转到主界面
                goMainActivity();
            } else {
                // 跳转到登录界面
                Intent intent = new Intent();
                intent.setClass(this, GuideLoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * 初始化登录状态
     */
    private void initLoginStatus() {
        String uid = SPUtils.Impl.getUid();
        String token = SPUtils.Impl.getToken();

        // Both uid and token must be stored; a stored face icon URL counts as a confirmed login
        // without a network call.
        if (FuncUtils.isEmpty(uid) || FuncUtils.isEmpty(token)) {
            hasLogin = false;
        } else {
            String faceIcon = SPUtils.Impl.getUrlFaceIcon();
            if (!FuncUtils.isEmpty(faceIcon)) {
                hasLogin = true;
            } else {
                // Example: uid and token present but face icon empty, so hasLogin stays false
                // until VISITOR_INFO succeeds with status 1.
                AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
            }
        }
    }

    @Override
    public void onSuccess(final String url, Object obj) {
        super.onSuccess(url, obj);
        if (Urls.VISITOR_INFO.equals(url)) { // 获取用户信息
            if (obj != null && obj instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) obj;
                // Only status 1 saves the user and marks the login; any other status or a
                // non-UserInfo object leaves the user logged out.
                if (userInfo != null && userInfo.getStatus() == 1) {
                    SPUtils.Impl.saveUserInfo(userInfo);
                    hasLogin = true;
                } else {
                    hasLogin = false;
                }
            } else {
                hasLogin = false;
            }

        } else if (Urls.IM_MATCH_LIST.equals(url)) { // 获取配对列表
            try {
                // A cast failure falls into the catch below and counts as not logged in.
                UserListInfo data = (UserListInfo) obj;
                if (data != null && data.getStatus() == 1 && data.getList() != null) {
                    // An empty list with status 1 still counts as logged in; only the contact save
                    // is skipped.
                    if (data.getList().size() > 0) {
                        saveMatchContacts(SPUtils.Impl.getUid(), data.getList());
                    }
                    L.e("SplashActivity", "同步联系人数据成功");
                    hasLogin = true;
                } else {
                    hasLogin = false;
                }
            } catch (Exception e) {
                hasLogin = false;
            }

        } else if (Urls.SPLASH.equals(url)) {
            // The raw JSON string is cached under the request URL before being parsed into entity.
            ConfigCache.setUrlCache((String) obj, url);
            entity = GsonUtils.get().fromJson((String) obj, Entity.class);
            // Set even when parsing yields null, so enter() then simply navigates.
            hasLoaded = true;
        }

    }

    @Override
    public void onFailure(int errorCode, String url, String errorMsg) {
        super.onFailure(errorCode, url, errorMsg);

        // Failed user-info or match-list requests count as logged out; a failed splash request
        // counts as loaded with no ad.
        switch (url) {
            case Urls.VISITOR_INFO:
            case Urls.IM_MATCH_LIST:
                hasLogin = false;
                break;
            case Urls.SPLASH:
                hasLoaded = true;
                break;
        }

    }

    /**
     * Splash config parsed by GsonUtils from the SPLASH response. show_status 1 enables the ad,
     * pic is the image URL loaded in enter(), type 0 makes a tap just skip, and content is the URL
     * opened in WebActivity.
     */
    private static class Entity extends BaseInfo {

        private int show_status;

        private String end_time;

        private String pic;

        private String content;

        private int type;

        public int getShow_status() {
            return show_status;
        }

        public void setShow_status(int show_status) {
            this.show_status = show_status;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** 开始动画 */
    private void startAnimationLogo() {
        logo.setVisibility(View.VISIBLE);
        // Each axis scales 0 to 1.1 then settles at 1, run together over 1000 ms.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(logo, View.SCALE_X, new float[]{0f, 1.1f, 1f});
        ObjectAnimator oaY = ObjectAnimator.ofFloat(logo, View.SCALE_Y, new float[]{0f, 1.1f, 1f});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.play(oaX).with(oaY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                L.i("动画ok--------------");
                // Ending this set also leads into enter().
                enter();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /** 跳转--MainActivity */
    private void goMainActivity() { // 跳转之前初始化一下定位功能
        FuncUtils.startLoacation();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Tells MainActivity it was opened from the splash screen.
        intent.putExtra("fromSplash", true);
        startActivity(intent);
        AppApplication.getInstance().exitAll();
    }

    private void saveMatchContacts(String ownerId, ArrayList<UserInfo> list) {
        try {
            // Any exception while creating the contact model is printed and not passed on, so the
            // match-list result still sets hasLogin.
            new ContactModel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
