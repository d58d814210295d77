/*
 * Runs the settings screen for the signed-in user: avatar header, nickname, ID, profile
 * percentage, three notice toggles, password, update check, about page and logout. onCreate binds
 * the views, sends every tap to onClick, and paints the toggles from the stored notice JSON
 * through applyNoticeSettings. onResume reloads the cached user record so changes made on other
 * screens show on return. The two server-backed toggles post the inverted flag, and
 * NoticeSettingCallback flips and stores the shared NoticeSetting only after success. The voice
 * toggle flips locally at once, and logout waits for the confirm dialog's positive button.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.setting.AboutActivity;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.view.PullScrollView;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.utils.UpdateCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.net.http.HttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so NoticeSettingCallback can flip it in place, persist it and repaint from
     * it after the server accepts a change.
     */
    NoticeSetting noticeSetting;
    private TextView navUserText;
    private EmojiconTextView usernameText;
    private ImageView backgroundImg;
    private TextView miaoIdText;
    private ImageView backgroundImgAbove;
    private LinearLayout settingTopLayout;
    private ImageView redDot;
    /**
     * Package-private because NoticeSettingCallback.done() re-enables both of these toggles after
     * a request ends.
     */
    TextView pdText, ltText;
    private TextView voiceText, dataperText;
    private RelativeLayout passwordLayout;
    private TextView changePasswordText;
    private TextView versionText;
    private RelativeLayout updateLayout;
    private RelativeLayout aboutLayout;
    private TextView exitLoginButton;

    /**
     * Read once in onCreate; used as the key for the cached user record and shown as the Miao ID.
     */
    private String uid;
    /**
     * Holds at most one dialog: showLoading dismisses any existing one before it creates a new
     * one.
     */
    private LoadingDialog progressDialog;
    private UserInformation userInformation;
    private PullScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcenter);

        uid = PrefsManager.getInstance().getString("KEY_UID");

        scrollView = (PullScrollView) findViewById(R.id.scroll_view);
        backgroundImg = (ImageView) findViewById(R.id.background_img);
        miaoIdText = (TextView) findViewById(R.id.miaoid);
        backgroundImgAbove = (ImageView) findViewById(R.id.background_img_above);
        // Passes the header image and the image above it to the scroll view, so both must be bound
        // before this call.
        scrollView.setViews(backgroundImg, backgroundImgAbove);

        navUserText = (TextView) findViewById(R.id.nav_user_tv);
        settingTopLayout = (LinearLayout) findViewById(R.id.setting_top_layout);
        usernameText = (EmojiconTextView) findViewById(R.id.setting_username_tv);
        redDot = (ImageView) findViewById(R.id.redPersonalCenter);
        // Called as soon as redDot is bound, because updateRedDot needs the view; onResume calls
        // it again on every return.
        updateRedDot();
        dataperText = (TextView) findViewById(R.id.setting_dataper);

        pdText = (TextView) findViewById(R.id.setting_pd_tv);
        ltText = (TextView) findViewById(R.id.setting_lt_tv);
        voiceText = (TextView) findViewById(R.id.setting_voice_tv);

        passwordLayout = (RelativeLayout) findViewById(R.id.setting_mm_layout);
        changePasswordText = (TextView) findViewById(R.id.line_underchangepsd);

        versionText = (TextView) findViewById(R.id.nowversion);
        updateLayout = (RelativeLayout) findViewById(R.id.setting_gx_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
        exitLoginButton = (TextView) findViewById(R.id.exit_login_btn);

        navUserText.setOnClickListener(this);
        settingTopLayout.setOnClickListener(this);
        pdText.setOnClickListener(this);
        ltText.setOnClickListener(this);
        voiceText.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);

        // The stored settings drive the first paint of the toggles; the same object is mutated
        // later by the voice toggle and the callback.
        noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
        applyNoticeSettings(noticeSetting);

        versionText.setText("当前版本 " + DeviceUtils.getVersionName(this));
        miaoIdText.setText("Miao ID: " + uid);
    }

    /**
     * A flag of 1 shows the dot and 0 hides it as INVISIBLE, keeping its space; any other value
     * leaves the current visibility unchanged.
     */
    private void updateRedDot(){
        if (PrefsManager.getInstance().getInt("KEY_RED_PERSONALCENTER") == 1)
            redDot.setVisibility(View.VISIBLE);
        else if (PrefsManager.getInstance().getInt("KEY_RED_PERSONALCENTER") == 0)
            redDot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.nav_user_tv:
                // Closes with the same scale_out exit used by onBackPressed.
                finish();
                overridePendingTransition(0, R.anim.scale_out);
                break;
            case R.id.setting_top_layout:
                // Opening the profile clears the dot flag first, so onResume hides the dot on
                // return even if no profile opens below.
                PrefsManager.getInstance().putInt("KEY_RED_PERSONALCENTER",0);
                intent = new Intent();
                intent.setClass(this, PersonCenterActivity.class);
                // Copies the cached user into a Neighbor for the profile screen; with no cached
                // record the flag is cleared but nothing opens.
                UserInformation user = AppPreferences.getInstance().getUserInformation(uid);
                if (user != null) {
                    Neighbor n = new Neighbor(user.getUid());
                    n.setAbout_me(user.getAbout_me());
                    n.setBirthday(user.getBirthday());
                    n.setBirthplace(user.getBirthplace());
                    // With no photo list, a one-entry list is built from the face path and
                    // version, e.g. face "a.jpg" with version 3 gives "a.jpg?version=3"; unlike
                    // onResume, no image base URL is prefixed here.
                    if (user.getPhoto_list() != null && user.getPhoto_list().size() != 0) {
                        n.setPhoto_list(user.getPhoto_list());
                    } else {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(user.getFace() + "?version=" + user.getVersion());
                        n.setPhoto_list(list);
                    }
                    n.setProfession(user.getProfession());
                    n.setSex(user.getSex());
                    n.setStar(user.getStar());
                    n.setUver(user.getVersion());
                    n.setNickname(user.getNickname());
                    n.setLike_me(user.getLike_me());
                    n.setMoment_num(user.getMoment_num());
                    n.setPraise_num(user.getPraise_num());
                    n.setIslike(user.getIslike());
                    intent.putExtra("neighbor", n);
                    intent.putExtra("from_activity", "PersonalCenterFragment");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
                }
                break;
            case R.id.setting_pd_tv:
                // The tapped toggle stays disabled until NoticeSettingCallback.done() re-enables
                // both toggles, on success or failure.
                pdText.setEnabled(false);
                // Type 1 targets notify_near and type 2 targets notify; NoticeSettingCallback uses
                // the same numbers to decide which flag to flip.
                submitNoticeSetting(1);
                break;
            case R.id.setting_lt_tv:
                ltText.setEnabled(false);
                submitNoticeSetting(2);
                break;
            case R.id.setting_voice_tv:
                // The voice flag needs no server call: flip it, apply it to SoundPlayer, persist
                // the JSON, then repaint.
                noticeSetting.setVoice(!noticeSetting.isVoice());
                SoundPlayer.getInstance().setEnabled(noticeSetting.isVoice());
                AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", noticeSetting.toJson());
                applyNoticeSettings(noticeSetting);
                break;
            case R.id.setting_mm_layout:
                intent = new Intent();
                intent.setClass(this, ModifyPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
                break;
            case R.id.setting_gx_layout:
                ActivityUtil.trackUpdateClick(this);
                ViewUtils.checkUpdate(this, new UpdateCallback(this, true));
                break;
            case R.id.setting_about_layout:
                ActivityUtil.trackAboutClick(this);
                intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
                break;
            case R.id.exit_login_btn:
            	showExitConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three flags picks the on or off background for its toggle; a null setting leaves
     * the toggles as the layout drew them.
     */
    private void applyNoticeSettings(NoticeSetting noticeSetting) {
        if (noticeSetting != null) {
            if (noticeSetting.isNotifyNear())
                pdText.setBackgroundResource(R.drawable.notifi_on);
            else
                pdText.setBackgroundResource(R.drawable.notifi_off);
            if (noticeSetting.isNotify())
                ltText.setBackgroundResource(R.drawable.notifi_on);
            else
                ltText.setBackgroundResource(R.drawable.notifi_off);
            if (noticeSetting.isVoice()){
                voiceText.setBackgroundResource(R.drawable.notifi_on);
	        } else {
	            voiceText.setBackgroundResource(R.drawable.notifi_off);
	        }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRedDot();
        // Re-read on every resume so edits made on the profile screen appear without restarting
        // this activity.
        userInformation = AppPreferences.getInstance().getUserInformation(uid);
        if (userInformation != null) {
            if (usernameText != null) {
                usernameText.setText(userInformation.getNickname());
                // The URL is the image base plus the face path plus "?version=", so a new version
                // yields a new URL and the loader fetches the new picture.
                ImageLoader.getInstance().displayImage(
                        DeviceUtils.getImageBaseUrl() + userInformation.getFace()+ "?version=" + userInformation.getVersion(),
                        backgroundImg, new AvatarLoadListener(this));
            }

            // The percentage is written only for a non-empty value, e.g. "80" shows as "完整度80%";
            // otherwise the layout text stays.
            if (dataperText != null && userInformation.getDataper() != null && !userInformation.getDataper().equals("")) {
                dataperText.setText("完整度" + userInformation.getDataper() + "%");
            }
        }

        // When the app's UMENG_CHANNEL metadata matches any entry in ApiUrls.CHANNELS and
        // KEY_WX_LOGIN is 1, the password row and its divider are hidden; otherwise their
        // visibility is not touched.
        String mchannel = DeviceUtils.getMetaData(this, "UMENG_CHANNEL");
        for (int i = 0; i < ApiUrls.CHANNELS.length; i++) {
            if (ApiUrls.CHANNELS[i].equals(mchannel)) {
                if (PrefsManager.getInstance().getInt("KEY_WX_LOGIN") == 1){
                    //微信登录
                    passwordLayout.setVisibility(View.GONE);
                    changePasswordText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and the scale_out exit match the nav button's
        // close.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.scale_out);
    }

    /**
     * Sends both flags: the one being toggled is inverted and the other goes as it is now, e.g.
     * type 1 with notifyNear true and notify false posts notify_near 0 and notify 0. The local
     * setting is not changed here.
     */
    private void submitNoticeSetting(int type) {

        showLoading(true, "");
        RequestParams params = new RequestParams();

        // near_show is sent unchanged, as the string "1" or "0".
        params.put("near_show", noticeSetting.isNearShow() ? "1" : "0");
        if (type == 1) {
        	params.put("notify_near", noticeSetting.isNotifyNear() ? 0 : 1);
        	params.put("notify", noticeSetting.isNotify() ? 1 : 0);
        } else if (type == 2) {
        	params.put("notify", noticeSetting.isNotify() ? 0 : 1);
        	params.put("notify_near", noticeSetting.isNotifyNear() ? 1 : 0);
        }

        HttpClient.post(this, ApiUrls.NOTICE_SETTING_URL, params, new NoticeSettingCallback(this, HttpBaseResponse.class, type));
    }

    @Override
    public final void showLoading(boolean show, String message) {
        if (show) {
            if (this.progressDialog != null) {
                try {
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                        this.progressDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                this.progressDialog = new LoadingDialog(this, message);
                // Touches outside do not dismiss the dialog; it closes only through
                // showLoading(false, ...).
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void showExitConfirm() {
        // Cancel only closes the dialog, and the logout runs from ConfirmExitListener.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确认退出？");
        dialog.setNegativeButton("取消", new CancelExitListener(this, dialog));
        dialog.setPositiveButton("退出", new ConfirmExitListener(this, dialog));
        dialog.show();
    }


    /** Shows the loaded avatar as the cropped header background. */
    static class AvatarLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        /**
         * Reached by the loader when the avatar finishes; it writes to the activity's
         * backgroundImg directly.
         */
        private final PersonalCenterActivity activity;

        AvatarLoadListener(PersonalCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
            // A null bitmap leaves the header image as it was.
            if (loadedImage != null) {
                activity.backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                activity.backgroundImg.setImageBitmap(loadedImage);
            }
        }
    }

    /** The server took the toggle: the flag flips here too and is stored. */
    static class NoticeSettingCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
        private final PersonalCenterActivity activity;
        private final int type;

        NoticeSettingCallback(PersonalCenterActivity activity, Class cls, int type) {
            super(cls);
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onSuccess(HttpBaseResponse response) {
            // Mutates the activity's shared setting in place, and type matches the value given to
            // submitNoticeSetting.
            NoticeSetting setting = activity.noticeSetting;
            if (type == 1) {
                setting.setNotifyNear(!setting.isNotifyNear());
            } else if (type == 2) {
                setting.setNotify(!setting.isNotify());
            }
            // Persisting after the flip keeps the stored JSON equal to what applyNoticeSettings
            // paints next.
            AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", setting.toJson());
            activity.applyNoticeSettings(setting);
            done();
        }

        @Override
        public void onFailure(String errorMsg) {
            // On failure the setting and the toggles stay as they were; only the loading state is
            // undone.
            done();
        }

        /**
         * Re-enables both toggles, because either one may be the toggle that submitNoticeSetting's
         * caller disabled.
         */
        private void done() {
            activity.showLoading(false, null);
            activity.pdText.setEnabled(true);
            activity.ltText.setEnabled(true);
        }
    }

    /**
     * The cancel button only closes the dialog and leaves the session as it is.
     */
    static class CancelExitListener implements View.OnClickListener {
        private final PersonalCenterActivity activity;
        private final ConfirmDialog dialog;

        CancelExitListener(PersonalCenterActivity activity, ConfirmDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** Confirmed: the session ends (the tap used to log out before the dialog was answered). */
    static class ConfirmExitListener implements View.OnClickListener {
        private final PersonalCenterActivity activity;
        private final ConfirmDialog dialog;

        ConfirmExitListener(PersonalCenterActivity activity, ConfirmDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before ActivityUtil.logout runs, while this activity is
            // still the dialog's host.
            dialog.dismiss();
            ActivityUtil.logout(activity);
        }
    }
}
