/*
 * Runs the guide and sign-in screen. A Handler message loop cycles the background through
 * alternating sharp and blurred images with cross-fades, while a title and a page image fade in
 * and out, and three buttons lead to registration, QQ sign-in or WeChat sign-in. Sign-in first
 * gets an openid and access token through UMShareAPI and then asks the server through AppApis. The
 * server's reply in onSuccess either fetches the platform profile and opens PerfectInfoActivity,
 * or stores uid and token, loads the user's info and opens MainActivity. clickType and platform
 * are set on click and read later by these callbacks, so they describe the last login tapped.
 * onCreate also requests an update check, and a qualifying result is rebroadcast.
 */
package com.brivivan.miao.ui.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.RegisterActivity;
import com.brivivan.miao.ui.login.thirdLogin.PerfectInfoActivity;
import com.brivivan.miao.ui.update.UpdateInfo;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideLoginActivity extends BaseActivity {

    /**
     * Besides choosing the flow, clickType minus one is the login type sent to checkThirdLogin and
     * to PerfectInfoActivity, so QQ gives 1 and WeChat gives 2.
     */
    private int clickType = 0; //1注册、2QQ、3微信
    private ImageView tvTitle;
    private ImageView img;
    private AnimatorSet showAnim, hideAnim;
    /**
     * Filled by the OAuth callback and passed on to PerfectInfoActivity when the server reply
     * leads to registration.
     */
    private String openid="", access_token="";
    private ImageView imgBg;

    /**
     * In milliseconds, this is the length of each background cross-fade and how long each blurred
     * frame stays. It is doubled for the first change after start-up.
     */
    private static final int DURATION = 1500;

    private Drawable oldDrawable;
    private Drawable oldBitmapDrawable = null ;
    private TransitionDrawable oldTransitionDrawable = null;
    /**
     * Holds decoded backgrounds keyed by resource id. Weak references let the bitmaps be
     * reclaimed, and change() then decodes them again.
     */
    private HashMap<Integer,WeakReference<Drawable>> cashDrawables = new HashMap<>();

    /**
     * Message 1 advances pos and cross-fades to bgs[pos]; an even pos shows title pos/2 and an odd
     * pos fades it out. After an even pos, message 2 restarts the idle animation and waits
     * 3000+1500 = 4500 ms; after an odd pos the wait is 1500 ms. Trace: pos 1 blurred, wait 1500,
     * pos 2 sharp, wait 4500, pos 3 blurred, and so on.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if(what==1){
                pos++;
                change(bgs[pos]);
                switch (pos){
                    case 0:changeTitle(true,0); break;
                    case 1:changeTitle(false,0); break;
                    case 2:changeTitle(true,1); break;
                    case 3:changeTitle(false,1); break;
                    case 4:changeTitle(true,2); break;
                    case 5:changeTitle(false,2); break;
                }
                // Index 5 is the last entry of bgs. Resetting pos to -1 makes the next increment
                // land on 0, so the first sharp image and title return.
                if(pos<bgs.length-1){
                    if(pos % 2 == 0){
                        mHandler.sendEmptyMessage(2);
                    }else{
                        mHandler.sendEmptyMessageDelayed(1,DURATION);
                    }
                }else{
                    pos = -1;
                    mHandler.sendEmptyMessageDelayed(1,DURATION);
                }
            }else if(what==2) {
                // Message 2 only follows a sharp background, so sharp frames stay three seconds
                // longer than blurred ones.
                startTrans(DURATION);
                mHandler.sendEmptyMessageDelayed(1, 3000+DURATION);
            }
            return true;
        }
    });

    /**
     * onError and onCancel do nothing, so only a completed authorisation reaches the server check.
     */
    private UMAuthListener umAuthListener =new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Map.get returns null for an absent key, so a missing openid or token leaves these
            // fields null.
            openid = data.get("openid");
            access_token = data.get("access_token");
            AppApis.checkThirdLogin(clickType-1,openid,access_token,GuideLoginActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_login);
        initView();
        // Fetched here because onClick calls doOauthVerify on it. The field is declared further
        // down and starts null.
        mShareAPI = UMShareAPI.get(this);
        // This activity is passed as the callback; onSuccess handles the VERSION_CHECK url.
        AppApis.checkUpdate(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmengEvents.UmengCount(this,"switch_reg_login");
    }

    private int pos = 0;
    /**
     * Even indexes hold sharp images and odd indexes their blurred versions. The switch in
     * mHandler assumes six backgrounds and three titles and pages, used at index pos/2.
     */
    private Integer[] bgs = {R.mipmap.guide_login_bg_1,R.mipmap.guide_login_blur_bg_1,R.mipmap.guide_login_bg_2,R.mipmap.guide_login_blur_bg_2,R.mipmap.guide_login_bg_3,R.mipmap.guide_login_blur_bg_3};
    private Integer[] titles = {R.mipmap.guide_page_1_title,R.mipmap.guide_page_2_title,R.mipmap.guide_page_3_title};
    private Integer[] pages = {R.mipmap.guide_page_1,R.mipmap.guide_page_2,R.mipmap.guide_page_3};

    private void initView(){
        getView(R.id.guide_rigestor).setOnClickListener(this);
         getView(R.id.guide_login).setOnClickListener(this);
        getView(R.id.guide_login_weixin).setOnClickListener(this);
        imgBg = (ImageView) getView(R.id.guide_bg);
        img = (ImageView) getView(R.id.guide_image);
        tvTitle = (ImageView)getView(R.id.guide_title);

        // A plain bitmap is set first, so the first change() finds no TransitionDrawable and
        // builds one with this image as its start layer.
        imgBg.setImageBitmap(PictureUtil.getBitmapFromResource(this,bgs[0]));
        // post queues the start on the UI thread after onCreate returns. The first switch, to the
        // blurred image, comes 3000 ms later.
        imgBg.post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(1,DURATION*2);
                startTrans(-1);
                changeTitle(true,0);
            }
        });
    }


    /**
     * An Animation whose applyTransformation changes nothing, so running it on imgBg leaves the
     * image as drawn. startTrans gives it a 3000 ms run.
     */
    public class IdleAnimation extends Animation {

        private float pre = 0.0f;

        /**
         * This method is called repeatedly for each transformation during a
         * run of the animation.
         *
         * @param interpolatedTime a value between [0.0, 1.0] representing spatial progress. Linear.
         * @param t          contains the final transformation to be applied to the {@code view}
         *            once the animation has ended.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
        }
    }

    IdleAnimation transAnimation ;

    /**
     * imgBg's animation is always cleared first, so a new IdleAnimation is set on imgBg each call.
     */
    private synchronized void startTrans(long delay){
        imgBg.clearAnimation();
        if(transAnimation==null || imgBg.getAnimation() == null){
            initAnimation();
            // A delay of -1 equals Animation.START_ON_FIRST_FRAME, so the initial call starts the
            // animation when imgBg is next drawn.
            transAnimation.setStartTime(delay);
        }else{
            imgBg.getAnimation().setStartTime(delay);
        }
    }

    /**
     * Builds a single 3000 ms linear run with no repeats and attaches it with setAnimation, which
     * replaces any animation already on imgBg.
     */
    private void initAnimation(){
        transAnimation = new IdleAnimation();
        transAnimation.setDuration(3000);
        transAnimation.setInterpolator(new LinearInterpolator());
        transAnimation.setRepeatMode(Animation.RESTART);
        transAnimation.setRepeatCount(0);

        imgBg.setAnimation(transAnimation);
    }

    /**
     * Cross-fades imgBg from the image on screen to resId over DURATION, reusing one
     * TransitionDrawable after the first call.
     */
    private void change(int resId){
        oldDrawable = imgBg.getDrawable();
        Drawable bgDrawable = null;
        WeakReference<Drawable> cash = cashDrawables.get(resId);
        if(cash!=null){
            bgDrawable = cash.get();
        }
        if(bgDrawable==null){
            bgDrawable = new BitmapDrawable(PictureUtil.getBitmapFromResource(GuideLoginActivity.this, Integer.valueOf(resId)));
            cashDrawables.put(resId,new WeakReference<>(bgDrawable));
        }

        // Layer 1 of the existing TransitionDrawable is the image the last fade ended on, so it
        // becomes the new start layer. For example, after bg_1 fades to blur_1, the next call
        // fades blur_1 to bg_2.
        if(oldDrawable instanceof TransitionDrawable){
            oldTransitionDrawable = (TransitionDrawable) oldDrawable;
            oldBitmapDrawable = oldTransitionDrawable.findDrawableByLayerId(oldTransitionDrawable.getId(1));
        }else{
            oldBitmapDrawable = oldDrawable;
        }

        // Only the first call creates the drawable. Ids 0 and 1 let later calls find and replace
        // the layers by id, and cross-fade makes the start layer fade out instead of staying under
        // the new one.
        if(oldTransitionDrawable==null){
            oldTransitionDrawable = new TransitionDrawable(new Drawable[]{oldBitmapDrawable,bgDrawable});
            oldTransitionDrawable.setId(0,0);
            oldTransitionDrawable.setId(1,1);
            oldTransitionDrawable.setCrossFadeEnabled(true);
            imgBg.setImageDrawable(oldTransitionDrawable);
        }else{
            // Both layers are swapped in place on the drawable imgBg already shows, so no new
            // drawable is set on the view.
            oldTransitionDrawable.setDrawableByLayerId(oldTransitionDrawable.getId(0), oldBitmapDrawable);
            oldTransitionDrawable.setDrawableByLayerId(oldTransitionDrawable.getId(1), bgDrawable);
        }
        // startTransition begins again from layer 0, so an unfinished earlier fade is cut short.
        oldTransitionDrawable.startTransition(DURATION);
    }

    /**
     * Showing loads the title and page bitmaps for position, cancels any fade-out and fades both
     * views in; hiding cancels the fade-in and fades them out. A request made while the same
     * animator is still running is ignored, bitmap loading included.
     */
    private void changeTitle(boolean show,int position){
        // The animators are built on first use, after initView has found tvTitle and img.
        if(showAnim==null || hideAnim==null)
            initAnimator();
        if(show){
            if(!showAnim.isStarted()){
                tvTitle.setImageBitmap(PictureUtil.getBitmapFromResource(this,titles[position]));
                img.setImageBitmap(PictureUtil.getBitmapFromResource(this,pages[position]));
                hideAnim.cancel();
                showAnim.start();
            }
        }else{
            if(!hideAnim.isStarted()){
                showAnim.cancel();
                hideAnim.start();
            }
        }
    }

    /**
     * Each set animates the alpha of tvTitle and img together over 750 ms, half of DURATION, so a
     * title change finishes inside one background cross-fade.
     */
    private void initAnimator() {
        // 淡入
        PropertyValuesHolder show = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1f);
        showAnim = new AnimatorSet();
        showAnim.setDuration(750);
        showAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator showAnim1 = ObjectAnimator.ofPropertyValuesHolder(tvTitle, show);
        ObjectAnimator showAnim2 = ObjectAnimator.ofPropertyValuesHolder(img, show);
        showAnim.play(showAnim1).with(showAnim2);

        // 淡出
        PropertyValuesHolder hide = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0);
        hideAnim = new AnimatorSet();
        hideAnim.setDuration(750);
        hideAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator hideAnim1 = ObjectAnimator.ofPropertyValuesHolder(tvTitle, hide);
        ObjectAnimator hideAnim2 = ObjectAnimator.ofPropertyValuesHolder(img, hide);
        hideAnim.play(hideAnim1).with(hideAnim2);
    }

    /**
     * Kept so that registorThird asks the same platform for the profile once the server replies.
     */
    private SHARE_MEDIA platform;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guide_rigestor:
                clickType=1;
                UmengEvents.UmengCount(this,"reg_start");
                Intent inRegistor = new Intent(this,RegisterActivity.class);
                startActivity(inRegistor);
                break;
            case R.id.guide_login:
                // A rejected fast tap returns before countLogin, so only accepted taps are
                // counted.
                if (!FuncUtils.isFastDoubleClick(v)) {
                    clickType=2;
                    platform=SHARE_MEDIA.QQ;
                    mShareAPI.doOauthVerify(this, platform ,umAuthListener);
                } else
                    return;
                break;
            case R.id.guide_login_weixin:
                if (!FuncUtils.isFastDoubleClick(v)) {
                    clickType=3;
                    platform=SHARE_MEDIA.WEIXIN;
                    mShareAPI.doOauthVerify(this, platform ,umAuthListener);
                } else
                    return;
                break;
        }
        // This is also reached for registration, with clickType 1.
        AppApis.countLogin(clickType);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        switch (url){
            case Urls.LOGIN_THIRD:
                try {
                    // obj must be a String. Any cast, parse or missing-key error falls to the
                    // catch below and shows the data-format message.
                    JSONObject json = new JSONObject((String) obj);
                    int status = json.getInt("status");
                    if(status==1){
                        // check_login is optional. When it is absent the value stays 0, and the
                        // reply is read as carrying uid and token.
                        int check_login = 0;
                        try{
                            check_login = json.getInt("check_login");
                        }catch (JSONException e){

                        }
                        if(check_login==1){
                            // A check_login of 1 leads to registorThird, which fetches the
                            // platform profile and opens PerfectInfoActivity instead of signing
                            // in.
                            registorThird();
                        }else{
                            String uid = json.getString("uid");
                            String token = json.getString("token");
                            SPUtils.Impl.setUid(uid);
                            SPUtils.Impl.setToken(token);
                            SPUtils.putString("phone", "");
                            SPUtils.putBoolean("is_thirdLogin", true);
                            // onSuccess handles this request's reply under VISITOR_INFO, which
                            // saves the UserInfo and opens MainActivity on status 1.
                            AppApis.getUserInfo(uid, this);

                        }
                    }else{
                        hideLoadingDialog();
                        String error = json.getString("error");
                        T.show(this,error);
                    }
                } catch (Exception e) {
                    hideLoadingDialog();
                    T.show(this,getResources().getString(R.string.data_format_wrong));
                }
                break;
            case Urls.VISITOR_INFO:
                // Anything other than a UserInfo, null included, shows the generic failure
                // message.
                if(obj instanceof UserInfo){
                    UserInfo t = (UserInfo) obj;
                    if(t.getStatus()==1){
                        SPUtils.Impl.saveUserInfo(t);
                        dismissLoadingDialog();
                        goMainActivity();
                    }else{
                        dismissLoadingDialog();
                        T.show(this,t.getError());
                    }
                }else{
                    dismissLoadingDialog();
                    T.show(getString(R.string.get_data_fail));
                }
                break;
            case Urls.VERSION_CHECK:
                // Only status 1 with a positive update_type is rebroadcast. The UpdateInfo travels
                // in a Bundle under "updateInfo", stored in the intent as "b".
                if(obj!=null &&obj instanceof UpdateInfo){
                    UpdateInfo info = (UpdateInfo)obj;
                    if(info.getStatus() == 1 && info.getUpdate_type()>0){
                        Bundle b = new Bundle();
                        b.putSerializable("updateInfo", info);
                        Intent in = new Intent();
                        in.setAction("com.liehuo.im.update");
                        in.putExtra("b", b);
                        sendBroadcast(in);
                    }

                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
    }

    private UMShareAPI mShareAPI = null;

    /**
     * Asks the SDK for the user profile on the stored platform. Only onComplete continues, and
     * goRegistor still checks for a null map.
     */
    private void registorThird() {
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                 goRegistor(share_media,map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                T.show("授权失败，请稍后重试");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                T.show("授权取消");
            }
        });
    }

    /**
     * Turns the platform profile into intent extras; QQ and WeChat use different key names and
     * gender encodings.
     */
    private void goRegistor(SHARE_MEDIA share_media,Map<String, String> map) {
        if(map==null){
            T.show("授权失败，请稍后重试");
        }else{
            Intent in = new Intent(this, PerfectInfoActivity.class);
            if(share_media == SHARE_MEDIA.QQ){
                in.putExtra("nick_name", map.get("screen_name"));
                // QQ gender is compared with the localized R.string.man text. A match gives 0, and
                // anything else, a missing value included, gives 1.
                in.putExtra("sex", TextUtils.equals(getString(R.string.man),map.get("gender"))?0:1);
                in.putExtra("birthday", "");
                in.putExtra("human_head", map.get("profile_image_url"));
            }else{
                in.putExtra("nick_name",map.get("nickname"));
                try{
                    // WeChat sex is shifted down by one, so "1" gives 0 and "2" gives 1. A missing
                    // or non-numeric value throws, shows the exception text and leaves sex out of
                    // the intent.
                    in.putExtra("sex",Integer.parseInt(map.get("sex")) - 1);
                }catch (NumberFormatException ex){
                    T.show(ex.getMessage());
                }

                in.putExtra("birthday", "");
                in.putExtra("human_head", map.get("headimgurl"));
            }

            // These values come from the earlier OAuth callback, not from map.
            in.putExtra("open_id", openid);
            in.putExtra("access_token", access_token);
            in.putExtra("login_type", clickType-1);
            startActivity(in);
        }
    }

    private void goMainActivity(){
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        // MainActivity is started before exitAll runs on the application instance.
        AppApplication.getInstance().exitAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The API is fetched again if the field is null. The result is forwarded to UMShareAPI so
        // the SDK receives the outcome of the screens it launched, and any exception from that
        // call is caught and ignored.
        if(mShareAPI==null)
            mShareAPI = UMShareAPI.get(this);
        if(mShareAPI!=null){
            try{
                mShareAPI.onActivityResult(requestCode, resultCode, data);
            }catch (Exception ex){

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both message types stops the background loop. The cache and the imgBg drawable
        // are then released.
        pos = -1;
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        cashDrawables.clear();
        imgBg.setImageDrawable(null);
    }
}
