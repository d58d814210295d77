/*
 * Hosts the two bottom tabs, matching and the message list, and decides at start whether the user
 * goes to login, profile completion, the update screen or the main tabs. onCreate wires the views
 * and the banner slide animations. routeByLoginState then runs either after a 200 ms message on a
 * first launch or at once after recreation. Only its final branch registers the unread observer,
 * starts push, settings, chat data and the TCP connection, and shows the match tab. Tabs are
 * fragments tagged "0" and "1" that are hidden and shown rather than replaced. Static nested
 * listeners hold the activity and update its views on broadcasts, observer events and animation
 * ends, and onDestroy undoes the registrations.
 */
package com.brivivan.miao.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.CheckUPResponse;
import com.brivivan.miao.location.ConnectionManager;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.fragment.BaseFragment;
import com.brivivan.miao.fragment.MatchFragment;
import com.brivivan.miao.fragment.MsgListFragment;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.GPUFilterModel;
import com.brivivan.miao.model.MatchModelManager;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.TcpClient;
import com.brivivan.miao.net.tcp.TcpPacketHandler;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.push.PushManager;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.setting.Setting;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.MyViewPager;
import com.brivivan.miao.view.dialog.NoticeDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fragment of the selected tab; onBackPressed reads its type to choose between switching
     * tabs and leaving, and a null value counts as another tab.
     */
    private BaseFragment currentFragment;
    /**
     * Read from the "KEY_UID" preference in routeByLoginState and onNewIntent, and passed to each
     * fragment when it is created.
     */
    private String uid = "";

    private TextView chatText;
    private TextView matchText;
    private ImageView groupSendIcon;
    private ImageView chatIcon;
    private ImageView matchIcon;
    private MyViewPager viewPager;
    private LinearLayout matchLayout;
    private RelativeLayout chatLayout;
    private LinearLayout guideTipsLayout;
    private LinearLayout contentLayout;
    private RelativeLayout indexLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout rootLayout;

    /**
     * 0 while the match tab is shown, 1 for the message list; onClick uses it to ignore a tap on
     * the active match tab and to detect a repeat tap on chat.
     */
    private int tabIndex = 0;
    TextView unreadNumText;
    //红点
    ImageView unreadFriendIcon;
    private MainHandler handler;

    /**
     * Saved in onSaveInstanceState; onCreate clears it before posting the delayed routing, so a
     * recreated activity routes at once instead of waiting again.
     */
    private boolean isFirstLaunch = true;

    /**
     * Registered in onCreate before the banner views are assigned, which is why ToastReceiver
     * checks them for null; unregistered in onDestroy.
     */
    private BroadcastReceiver customToastReceiver = new ToastReceiver(this);

    /**
     * Active only between onResume and onPause.
     */
    private Observer appStatusObserver = new AppStatusObserver(this);
    /**
     * Registered only when routeByLoginState reaches the main tabs; onDestroy unregisters it.
     */
    private Observer unreadMsgObserver = new UnreadMsgObserver(this);
    private final ConnectionManager.Callback statusCallback = new StatusCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MainHandler(this);
        setContentView(R.layout.activity_mainv2);
        //超级喜欢提示语广播
        registerToastReceiver(true);
        viewPager = (MyViewPager) findViewById(R.id.id_viewpager);
        guideTipsLayout = (LinearLayout) findViewById(R.id.guideTipsLayoutMainActivity);
        indexLayout = (RelativeLayout) findViewById(R.id.indexlayout);
        //超级喜欢提示语
        toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
        toastLayout.setOnClickListener(this);
        likeYouTooView = (EmojiconTextView) findViewById(R.id.likeyoutootv);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout_main);
        rootLayout = (RelativeLayout) findViewById(R.id.rootview);
        bottomLayout = (RelativeLayout) findViewById(R.id.main_bottom);
        matchLayout = (LinearLayout) findViewById(R.id.match_layout);
        matchIcon = (ImageView) findViewById(R.id.match_iv);
        matchText = (TextView) findViewById(R.id.match_tv);
        groupSendIcon = (ImageView) findViewById(R.id.groupsend_iv);

        chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
        chatIcon = (ImageView) findViewById(R.id.chat_iv);
        chatText = (TextView) findViewById(R.id.chat_tv);
        unreadNumText = (TextView) findViewById(R.id.unreadnum);
        unreadFriendIcon = (ImageView) findViewById(R.id.unreadfriend);

        guideTipsLayout.setOnClickListener(this);
        matchLayout.setOnClickListener(this);
        groupSendIcon.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        if ("640*960".equals(DeviceUtils.getScreenSize(this))) {
            smallScreen = true;
        }
        // Starts one and a half times the banner's own height above its place and slides down into
        // it in 500 ms; SlideInListener then chains slideOutAnim.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnim.setDuration(500);
        slideInAnim.setAnimationListener(new SlideInListener(this));


        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f);
        // The 3500 ms offset holds the banner in place for about three and a half seconds after it
        // arrives, before the 500 ms slide back up to the same -1.5 height offset.
        slideOutAnim.setStartOffset(3500);
        slideOutAnim.setDuration(500);

        slideOutAnim.setAnimationListener(new SlideOutListener(this));

        // A bundle without the key yields true, so the delayed path is taken.
        if (savedInstanceState != null) {
            isFirstLaunch = savedInstanceState.getBoolean("bIsFirstLaunch", true);
        }
        Logger.getInstance().log("bIsFirstLaunch: " + isFirstLaunch);
        // Example: a cold start posts message 1 with a 200 ms delay, and MainHandler then calls
        // routeByLoginState; after a rotation the saved false sends control straight to
        // routeByLoginState.
        if (isFirstLaunch) {
            isFirstLaunch = false;
            handler.sendEmptyMessageDelayed(1, 200);
        } else {
            routeByLoginState();
        }
    }

    /**
     * The register and unregister calls must pass the same customToastReceiver instance;
     * LocalBroadcastManager delivers only within this process.
     */
    private void registerToastReceiver(boolean bRegister) {
        if (bRegister) {
            IntentFilter customToastFilter = new IntentFilter();
            // Senders must broadcast this exact action string locally for the banner to appear.
            customToastFilter.addAction("com.brivivan.custonToast");
            LocalBroadcastManager.getInstance(this).registerReceiver(customToastReceiver, customToastFilter);
        } else {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(customToastReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // started the activity.
        setIntent(intent);
        Logger.getInstance().log("mainactivity onNewIntent");
        uid = PrefsManager.getInstance().getString("KEY_UID");
        // Any pushed notifications still shown are cleared whenever the activity receives a new
        // intent.
        MiPushClient.clearNotification(MiaoApplication.getInstance());
        // Only a missing uid reroutes, which leads to login; with a uid the current screen stays
        // as it is.
        if (uid == null || "".equals(uid)) {
            routeByLoginState();
        }
    }

    private String targetFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 is acted on; when it arrives without a data intent, the message list
        // tab is shown.
        if (resultCode == 12) {
            if (data != null) {
                targetFragment = data.getStringExtra("toFragment");
                if (targetFragment != null && !"".equals(targetFragment)) {
                    if ("cike".equals(targetFragment)) {

                    }
                }
            } else {
                //跳转到聊天界面
                showMsgListFragment();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.getInstance().log("onStart: " + this.toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.getInstance().log("onRestart: " + this.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores false once the first routing has been posted, so onCreate after recreation skips
        // the 200 ms delay.
        outState.putBoolean("bIsFirstLaunch", isFirstLaunch);
        Logger.getInstance().log("onSaveInstanceState: " + this.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.getInstance().log("onStop: " + this.toString());
    }

    /**
     * Without a uid or a parseable "KEY_CHECKUP" JSON it opens login and finishes. With
     * "KEY_PERFECT_INFO" equal to 1 it opens PersonDataActivity. With "KEY_IS_UPDATE" equal to 1
     * it opens NewUpdateActivity. Only when none of these apply does it start the services and
     * show the match tab.
     */
    final void routeByLoginState() {
        uid = PrefsManager.getInstance().getString("KEY_UID");
        String checkupJson = PrefsManager.getInstance().getString("KEY_CHECKUP");
        CheckUPResponse upResponse = null;
        // A JSON parse failure is swallowed and leaves upResponse null, which routes to login just
        // like an empty value.
        if (checkupJson != null && !"".equals(checkupJson)) {
            try {
                Gson gson = new Gson();
                upResponse = gson.fromJson(checkupJson, CheckUPResponse.class);
            } catch (Exception e) {
            }
        }

        if (uid == null || "".equals(uid) || upResponse == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginIndexActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Finishing here means back from the login screen does not return to this activity.
            finish();
        } else {
            Logger.getInstance().log("mainactivity start ok");
            // AppPreferences is initialised for this uid before the per-user reads below: user
            // information, the notice setting and the unread counts.
            AppPreferences.getInstance().init(this, uid);
            UserInformation userInfo = AppPreferences.getInstance().getUserInformation(uid);
            // The stored user's like_me count becomes the application's active count.
            MiaoApplication.getInstance().setActiveCount(userInfo.getLike_me());
            int needPerfectInfo = PrefsManager.getInstance().getInt("KEY_PERFECT_INFO");
            if (needPerfectInfo == 1) {
                Intent intent = new Intent();
                intent.setClass(this, PersonDataActivity.class);
                startActivity(intent);
                // The counter under "KEY_SHOW_NEARTY_TIMES" is reset to 0 whenever profile
                // completion is required.
                PrefsManager.getInstance().putInt("KEY_SHOW_NEARTY_TIMES", 0);
                finish();
            } else {
                int isUpdate = PrefsManager.getInstance().getInt("KEY_IS_UPDATE");
                if (isUpdate == 1) {
                    //如果检测到需要更新则一次性显示所有红点
                    PrefsManager.getInstance().putInt("KEY_RED_MAINACTIVITYBOTTOM", 1);
                    PrefsManager.getInstance().putInt("KEY_RED_MATCHLEFTTOP", 1);
                    PrefsManager.getInstance().putInt("KEY_RED_PERSONALCENTER", 1);
                    PrefsManager.getInstance().putInt("KEY_RED_PERSONCENTER", 1);
                    PrefsManager.getInstance().putInt("KEY_RED_MSGLIST", 1);
                }
                // The same flag then opens the update screen sliding in from the bottom and
                // finishes this activity, so none of the services below start on this path.
                if (isUpdate == 1) {
                    Intent intent = new Intent();
                    //弹出升级页面
                    intent.setClass(this, NewUpdateActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
                    finish();
                } else {
                    // The bottom tip banner is given the "KEY_RED_MAINACTIVITYBOTTOM" key, the
                    // same key onClick passes when the banner is tapped.
                    showTipBanner(guideTipsLayout, "KEY_RED_MAINACTIVITYBOTTOM");
                    GPUFilterModel.init();
                    // From here the unread observer listens for "FILTER_USER_UNREADMSG_NUM"; the
                    // explicit notifyChanged(null) near the end paints the first value.
                    setUnreadObserverEnabled(true);
                    //初始化推送
                    PushManager.getInstance().init(MiaoApplication.getInstance(), uid);
                    ConnectionManager.getInstance().register(this);
                    ChatDataHelper.getInstance().load(uid);
                    //清除缓冲管理器
                    MatchModelManager.getInstance().clear();
                    //获取配置信息
                    Setting.getInstance().init(MiaoApplication.getInstance(), uid);
                    // statusCallback only logs locations; onDestroy unregisters it.
                    ConnectionManager.getInstance().register(statusCallback, true);
                    // currentTs is in seconds, and the background time is compared on that scale.
                    // Example: a difference of 400 with a refresh interval of 300 triggers the
                    // update check.
                    long bgTs = MiaoApplication.getInstance().getBackgroundTime();
                    long currentTs = System.currentTimeMillis() / 1000;
                    if (currentTs - bgTs > DeviceUtils.getRefreshInterval()) {
                        ViewUtils.checkUpdate(MiaoApplication.getInstance(), new RefreshCallback(this));
                    }

                    NoticeSetting noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
                    //设置提示音
                    try {
                        SoundPlayer.getInstance().setEnabled(noticeSetting.isVoice());
                    } catch (Exception e) {
                        // Any exception while reading the notice setting turns the notification
                        // sound off.
                        SoundPlayer.getInstance().setEnabled(false);
                    }
                    // The TCP client lives on the application object, so a later pass through this
                    // method, for example after recreation, reuses the existing connection instead
                    // of opening another.
                    if (MiaoApplication.getInstance().getConnection() == null) {
                        TcpClient tcpClient = new TcpClient(MiaoApplication.getInstance());
                        MiaoApplication.getInstance().setConnection(tcpClient);
                        // The packet handler and MessageSender are set up on the client's channel
                        // before connect is called. A failed MessageSender start is only logged,
                        // and the connection is still attempted.
                        tcpClient.setPacketHandler(new TcpPacketHandler(tcpClient));
                        MessageSender.getInstance().init(this, tcpClient.getChannel());
                        try {
                            MessageSender.getInstance().start();
                        } catch (Exception e) {
                            Logger.getInstance().log("WARN: " + e.toString());
                        }
                        tcpClient.connect();
                    }
                    MiaoApplication.getInstance().setLoggedIn();
                    showMatchFragment();
                    // null is not an Integer, so the observer falls back to the stored unread
                    // count.
                    unreadMsgObserver.notifyChanged(null);
                    // Hiding indexLayout reveals the tabs; on the other branches this activity
                    // finishes instead.
                    indexLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //超级喜欢提示语
    LinearLayout toastLayout;
    Toast toast;
    TranslateAnimation slideInAnim;
    TranslateAnimation slideOutAnim;
    boolean smallScreen;
    EmojiconTextView likeYouTooView;


    /**
     * Hides whichever fragments exist under the tags "0" to "3"; the show methods then add or show
     * only the wanted one in a separate transaction.
     */
    private void hideAllFragments() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; ++i) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragment != null) {
                tx.hide(fragment);
            }
        }
        // Unlike commit, commitAllowingStateLoss does not throw after onSaveInstanceState; a
        // change made then may be lost on restore.
        tx.commitAllowingStateLoss();
    }

    /**
     * Selects tab 0. It reuses the fragment tagged "0" if the manager still holds one, for
     * instance after recreation, and otherwise creates a MatchFragment for the current uid. It
     * then marks the match icon and text active in yellow and the chat ones gray.
     */
    public final void showMatchFragment() {
        tabIndex = 0;
        hideAllFragments();
        currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(0));
        if (currentFragment == null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            currentFragment = MatchFragment.newInstance(uid);
            tx.add(R.id.content_layout_main, currentFragment, String.valueOf(0));
            tx.commitAllowingStateLoss();
        } else {
            showFragment(currentFragment);
        }

        matchIcon.setImageResource(R.drawable.miao_peidui_in);
        matchText.setTextColor(Color.parseColor("#fec603"));
        chatIcon.setImageResource(R.drawable.miao_liaotian_dis);
        chatText.setTextColor(Color.parseColor("#b5b5b5"));
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // A detached fragment has no view, so it is attached before being shown.
        if (fragment.isDetached()) {
            tx.attach(fragment).show(fragment);
            tx.commitAllowingStateLoss();
        } else {
            tx.show(fragment);
            tx.commitAllowingStateLoss();
        }
    }

    /**
     * Mirror of showMatchFragment for tab 1 and MsgListFragment, with the colours swapped.
     */
    private void showMsgListFragment() {
        tabIndex = 1;
        hideAllFragments();
        currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(1));
        if (currentFragment == null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            currentFragment = MsgListFragment.newInstance(uid);
            tx.add(R.id.content_layout_main, currentFragment, String.valueOf(1));
            tx.commitAllowingStateLoss();
        } else {
            showFragment(currentFragment);
        }
        matchIcon.setImageResource(R.drawable.miao_peidui_dis);
        matchText.setTextColor(Color.parseColor("#b5b5b5"));
        chatIcon.setImageResource(R.drawable.miao_liaotian_in);
        chatText.setTextColor(Color.parseColor("#fec603"));
    }


    @Override
    public void onBackPressed() {
        // Back on any other tab returns to matching. On the match tab the task is moved to the
        // background, so the activity is kept rather than destroyed.
        if (!(currentFragment instanceof MatchFragment)) {
            showMatchFragment();
        } else {
            if (currentFragment instanceof MatchFragment) {
                BaseFragment.lifecycleLogEnabled();
                moveTaskToBack(true);
            }
        }

    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and removed in onPause, so app-status events are
        // handled only while this screen is in the foreground.
        ObserverCenter.getInstance().register(appStatusObserver, new ObserverFilter("FILTER_APP_STATUS_CHANGE"));

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObserverCenter.getInstance().unregister(appStatusObserver);
    }

    private void setUnreadObserverEnabled(boolean bEnabled) {
        if (bEnabled) {
            ObserverCenter.getInstance().register(unreadMsgObserver, new ObserverFilter("FILTER_USER_UNREADMSG_NUM"));
        } else {
            ObserverCenter.getInstance().unregister(unreadMsgObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setUnreadObserverEnabled(false);
        // Removing pending messages stops a posted first-launch routing from running after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        registerToastReceiver(false);
        ConnectionManager.getInstance().unregister(statusCallback);
    }

    public final MyViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_layout:
                // Tapping the active match tab does nothing, whereas the chat tab re-runs
                // showMsgListFragment on every tap.
                if (tabIndex != 0) {
                    showMatchFragment();
                }
                break;
            case R.id.groupsend_iv:
                //启动群发界面
                Intent startGroupIntent = new Intent(this, GroupCameraActivity.class);
                // Request code 22; onActivityResult looks only at the result code, so a result of
                // 12 from here is handled like any other.
                startActivityForResult(startGroupIntent, 22);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
                break;
            case R.id.chat_layout:
                // Tapping the chat tab while already on it broadcasts com.brivivan.topmsg before
                // showing the list again.
                if (tabIndex == 1 && currentFragment != null) {
                    Intent intent = new Intent("com.brivivan.topmsg");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                showMsgListFragment();
                break;
            case R.id.guideTipsLayoutMainActivity:
                // false is passed with the same key that showTipBanner received in
                // routeByLoginState.
                animateTipBanner(false, guideTipsLayout, "KEY_RED_MAINACTIVITYBOTTOM");
                break;
            //点击超喜能提示语
            case R.id.ll_toast:
                // The dialog is shown before setListener, init and the text setters run; its
                // button only dismisses it through ConfirmDialogCallback.
                NoticeDialog notice = new NoticeDialog(this);
                notice.show();
                notice.setListener(new ConfirmDialogCallback(this, notice));
                notice.init();
                notice.setMessage("你不会知道是谁喜欢了你\n除非你也喜欢了TA\n缘分，有时需要一些神秘感");
                notice.setButtonText("我知道了");
                break;
        }
    }

    /**
     * These getters hand out the activity's own layouts; they are null until onCreate has run.
     */
    public final RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public final RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public final LinearLayout getContentLayout() {
        return contentLayout;
    }

    /** Message 1 runs the routing that onCreate posted on a first launch. */
    static class MainHandler extends android.os.Handler {
        private final MainActivity activity;

        MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The activity may have started finishing during the 200 ms delay; routing is skipped
            // then, so no second screen is started.
            if (msg.what == 1 && !activity.isFinishing()) {
                activity.routeByLoginState();
            }
        }
    }

    /** The banner toast: slides in, and its slide-in end starts the slide-out. */
    static class ToastReceiver extends BroadcastReceiver {
        private final MainActivity activity;

        ToastReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // The receiver is registered in onCreate before toastLayout and slideInAnim are
            // assigned, so a broadcast in that window is ignored.
            if (activity.toastLayout == null || activity.slideInAnim == null) {
                return;
            }
            // Clearing first makes a broadcast that arrives mid-slide restart the banner from the
            // top.
            activity.toastLayout.clearAnimation();
            activity.toastLayout.setVisibility(View.VISIBLE);
            activity.toastLayout.startAnimation(activity.slideInAnim);
        }
    }

    static class SlideInListener implements Animation.AnimationListener {
        private final MainActivity activity;

        SlideInListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The slide-out carries its 3500 ms start offset, which keeps the banner on screen
            // between the two motions.
            activity.toastLayout.startAnimation(activity.slideOutAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static class SlideOutListener implements Animation.AnimationListener {
        private final MainActivity activity;

        SlideOutListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE frees the banner's space and stops it catching taps once it is off screen.
            activity.toastLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Back in the foreground: the pushed notifications are cleared, as on a new intent. */
    static class AppStatusObserver implements Observer {
        private final MainActivity activity;

        AppStatusObserver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void notifyChanged(Object data) {
            // An identity comparison with the enum constant; other statuses are ignored.
            if (data == MiaoApplication.AppStatus.FOREGROUND) {
                MiPushClient.clearNotification(MiaoApplication.getInstance());
            }
        }
    }

    /** Shows the unread count on the chat tab (capped at 99), or the new-friend dot when none. */
    static class UnreadMsgObserver implements Observer {
        private final MainActivity activity;

        UnreadMsgObserver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void notifyChanged(Object data) {
            // An Integer payload is used directly; anything else, including null, reads the stored
            // count. Example: 150 shows "99". A count of 0 hides the number and shows the dot only
            // if the stored new-friend count is above 0.
            int count = data instanceof Integer ? (Integer) data : AppPreferences.getInstance().getUnreadCount();
            if (count > 99) {
                count = 99;
            }
            if (count > 0) {
                activity.unreadNumText.setVisibility(View.VISIBLE);
                activity.unreadNumText.setText(String.valueOf(count));
                activity.unreadFriendIcon.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the number's space in the tab layout while it is hidden.
                activity.unreadNumText.setVisibility(View.INVISIBLE);
                activity.unreadFriendIcon.setVisibility(
                        AppPreferences.getInstance().getNewFriendCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Location reports while the main screen runs. */
    static class StatusCallback implements ConnectionManager.Callback {
        private final MainActivity activity;

        StatusCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocationChanged(com.brivivan.miao.location.LocationInfo info) {
            // Reports without a location are skipped; nothing else reacts to locations here.
            if (info != null && info.getLocation() != null) {
                Logger.getInstance().log(activity + " location: " + info.getLocation().getLatitude() + "," + info.getLocation().getLongitude());
            }
        }
    }

    /** After the update check, the bottom tip shows if it marked a new version. */
    static class RefreshCallback implements com.brivivan.miao.utils.ResponseCallback {
        private final MainActivity activity;

        RefreshCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
            // The response can arrive after the activity has begun finishing; the banner is then
            // left alone.
            if (!activity.isFinishing()) {
                activity.showTipBanner(activity.guideTipsLayout, "KEY_RED_MAINACTIVITYBOTTOM");
            }
        }

        @Override
        public void onFailed(String error) {
            // A failed check only logs; the banner is not changed.
            Logger.getInstance().log("update check failed: " + error);
        }
    }

    /**
     * The dialog's confirm listener; it only dismisses the dialog it was created with.
     */
    static class ConfirmDialogCallback implements View.OnClickListener {
        private final MainActivity activity;
        private final NoticeDialog dialog;

        ConfirmDialogCallback(MainActivity activity, NoticeDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
