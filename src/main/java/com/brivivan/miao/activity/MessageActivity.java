/*
 * Runs one chat screen with the partner named by the "uid" extra. It loads stored history in pages
 * of 15 and lets the user send text, or camera photos with an optional caption. onCreate checks
 * the extras and cached friend data, binds the views, sets up the filtered camera preview and
 * loads the newest page; scrolling to the top pulls older pages through loadMoreMessages, which
 * moves currentPosition back toward 0. The area under the list shows one panel at a time
 * (switchCameraModeLayout, snapshotLayout, inputTextLayout, switchTextModeLayout): hideChildren
 * clears responseLayout, then a panel is shown, driven by onClick, the keyboard layout listener
 * and onBackPressed. Sends go through sendMessageToRecipients and the returned bean is appended to
 * msgBeans, the list MsgAdapter displays, while onResume and onPause pair observer registration
 * with opening and closing the camera.
 */
package com.brivivan.miao.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.adapter.MsgAdapter;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.fragment.MsgListFragment;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.FilterItem;
import com.brivivan.miao.model.GPUFilterModel;
import com.brivivan.miao.model.MessageManager;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.CommentWatcher;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PlainHintSpan;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.CameraCallback;
import com.brivivan.miao.view.CameraLoader;
import com.brivivan.miao.view.GDRelativeLayout;
import com.brivivan.miao.view.KeyboardStatus;
import com.brivivan.miao.view.MsgListView;
import com.brivivan.miao.view.SquareRelativeLayout;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.brivivan.miao.view.dialog.NoticeDialog;
import com.brivivan.miao.view.dialog.ReportDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Uid of the chat partner, read from the "uid" extra; onCreate finishes the screen when it is
     * null or empty, so every later use can assume it is set.
     */
    String friendUid;
    /**
     * Read from the "stranger" extra, default false. It changes the menu entries, hides the unread
     * badge, starts the countdown banner, and makes loadMoreMessages skip adding older beans.
     */
    boolean isStranger;//陌生人
    TextView unreadMsgNumView,sayHelloTipView,shotTipView,reportTipView;
    ImageView switchCameraButton,switchFilterButton,shotButton,
         return2SnapshotButton,sendImgButton,redDotView;
    private ImageView closeCameraButton,msgImageView,switchCameraModeButton;
    RelativeLayout responseLayout,switchCameraModeLayout,switchTextModeLayout,
        cameraLayout,cameraContainer,cameraMask;
    private RelativeLayout switchTextLayout,openPreviewLayout;
    SquareRelativeLayout snapshotLayout;
    LinearLayout toastLayout,strangerTipLayout;
    private LinearLayout backLayout,topCenterLayout;
    /**
     * The same list object handed to MsgAdapter, so code mutates it in place and then calls
     * notifyDataSetChanged; loadMoreMessages replaces it only when it is still null.
     */
    LinkedList<MsgBean> msgBeans;
    TextView sendTextButton;
    EmojiconEditText msgTxtEdit,msgTxtInput;
    EmojiconTextView msgTxtView,likeYouTooView,likeYouTooToastView;
    private EmojiconTextView nicknameView;
    ImageView congratulationsPhoto;
    private ImageView portraitView;
    MsgListView msgListView;
    MsgAdapter msgAdapter;
    /**
     * Set by onPhotoSaved once a shot is stored; the sendimgmsg case refuses to send while it is
     * null or empty.
     */
    private String pendingPhotoPath;//计划发送图片路径
    /**
     * Kept across taps so a second tap can cancel the fade still running before a new one starts.
     */
    private AnimatorSet filterAnimatorSet,snapshotAnimatorSet;
    int lastPosition = -1;
    private RelativeLayout msgLayout;
    RelativeLayout congratulationsLayout;
    private ImageView reportMenuButton;
    private GPUImage gpuImage;
    /**
     * Number of stored messages loaded at once, both for the first screen and for each older page.
     */
    private final int PAGE_SIZE = 15;
    TextView filterNameView;
    /**
     * currentPosition is the offset in stored history of the oldest loaded message, so 0 means
     * nothing older is left to fetch and the scroll listener stops paging.
     */
    int unreadCount = 0,currentPosition = 0;
    /**
     * Updated only by layoutListener from mainLayout's keyboard reading; the back button uses it
     * to decide whether to wait for the keyboard to close.
     */
    KeyboardStatus keyboardStatus = KeyboardStatus.HIDE;
    Friend friend;
    int lastSelection = -1,savedPosition = -1;
    TranslateAnimation slideInAnimation,slideOutAnimation,toastInAnimation,toastOutAnimation;
    private UserInformation userInfo;
    private CameraLoader cameraLoader;
    /**
     * Checked by both send cases; while true they show an expiry toast instead of sending.
     */
    protected boolean isExpired;// 表示和当前聊天的用户是否过期
    GDRelativeLayout mainLayout;
    TextView strangerTipText;
    private SquareRelativeLayout inputTextLayout;
    ScaleAnimation scaleAnimation;
    /** 首次加载完成后为true*/
    boolean isFirstLoad = false;
    String tempString;
    /**
     * Guards onWindowFocusChanged so the report tip is scheduled only on the first gain of focus
     * for this instance.
     */
    private boolean hasFocused = false;
    boolean isPaused = false;
    int pendingCount = 0;
    private Animation blinkAnimation = null;
    /**
     * Exists only for stranger chats; cancelled in onDestroy so its thread stops posting to the
     * banner.
     */
    private Timer strangerTimer;
    int pendingUnread = -1;
    /**
     * Message 1000 closes the screen with the slide-out transition; msgback sends it 400 ms late
     * so the keyboard can close first.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    finish();
                    overridePendingTransition(0, R.anim.push_right_out);
                    break;
            }
        }
    };
    /**
     * Loads an older page when scrolling stops with the first row visible and currentPosition is
     * above 0. Checking on idle rather than in onScroll means a fling reaches the top before one
     * page is fetched.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && currentPosition > 0) {
                loadMoreMessages();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * Both outcomes re-enable switchCameraButton, which the switchcamera case disables while a
     * camera is reopened; without onCameraFailed doing so the button would stay dead after a
     * failed open.
     */
    private CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onSurfaceCreated(SurfaceView surfaceView) {
        }

        @Override
        public void onCameraOpened(Camera camera) {
            switchCameraButton.setEnabled(true);
        }

        @Override
        public void onCameraFailed(IOException ex) {
            switchCameraButton.setEnabled(true);
        }
    };
    /**
     * Sets every direct child of the given group to GONE and does nothing for null. Callers then
     * make exactly one panel visible, which is how the response area keeps a single panel on
     * screen.
     */
    static void hideChildren(ViewGroup responseLayout){
        if(responseLayout!=null){
            for (int i=0;i<responseLayout.getChildCount();i++){
                responseLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every layout pass of mainLayout and reacts only to a non-zero keyboard reading,
     * treating 1 as keyboard shown and -1 as hidden; 0 passes through untouched.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int i = mainLayout.getKeyboardStatus();
            // Caption panel case: when the keyboard shows, the editable caption field is revealed,
            // either directly if the read-only view already has focus or by replaying the msgtxt
            // click, which swaps the views and requests focus.
            if (inputTextLayout.getVisibility()==View.VISIBLE&&i != 0) {
                switch (i) {
                    case 1:
                        keyboardStatus = KeyboardStatus.SHOW;
                        if(msgTxtView.isFocused())
                            msgTxtInput.setVisibility(View.VISIBLE);
                        else
                            onClick(msgTxtView);
                        break;
                    // On hide the typed caption is copied back into msgTxtView before the input is
                    // hidden, so the text the user sees and the text sent by sendimgmsg stay the
                    // same.
                    case -1:
                        keyboardStatus = KeyboardStatus.HIDE;
                        if(msgTxtInput.isFocused()) {
                            msgTxtInput.clearFocus();
                            msgTxtView.setText(msgTxtInput.getText().toString());
                            msgTxtInput.setVisibility(View.INVISIBLE);
                            msgTxtView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }else if(switchTextModeLayout.getVisibility()==View.VISIBLE&&i != 0){
                if(i==1){
                    onClick(closeCameraButton);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist_v2);
        // Both extras are read before any view work, so an invalid uid exits before the layout
        // listener or camera is set up.
        friendUid = getIntent().getStringExtra("uid");
        isStranger = getIntent().getBooleanExtra("stranger",false);
        if(friendUid==null||"".equals(friendUid)) {
            ViewUtils.showToast("数据错误");
            finish();
            return ;
        }
        // A stranger chat is opened with MessageManager before anything else happens here.
        if(isStranger){
            MessageManager.getInstance().openStrangerChat(friendUid);
        }
        mainLayout = (GDRelativeLayout) findViewById(R.id.mainlayout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        /*-----------响应区聊天界面---------------*/
        responseLayout = (RelativeLayout)findViewById(R.id.responselayout);
        // The response area starts with all panels hidden; the next lines show
        // switchCameraModeLayout and keep switchTextModeLayout hidden.
        hideChildren(responseLayout);
        snapshotLayout = (SquareRelativeLayout)findViewById(R.id.snapshotlayout);
        snapshotLayout.setOnClickListener(this);
        inputTextLayout = (SquareRelativeLayout) findViewById(R.id.inputtextlayout);
        switchTextModeLayout = (RelativeLayout) findViewById(R.id.switchtextmodelayout);
        switchCameraModeLayout = (RelativeLayout) findViewById(R.id.switchcameramodelayout);
        switchTextModeLayout.setVisibility(View.GONE);
        switchCameraModeLayout.setVisibility(View.VISIBLE);
        switchCameraButton = (ImageView) findViewById(R.id.switchcamera);
        switchCameraButton.setOnClickListener(this);
        switchFilterButton = (ImageView) findViewById(R.id.switchfilter);
        switchFilterButton.setOnClickListener(this);
        filterNameView = (TextView) findViewById(R.id.filtername);
        filterNameView.setVisibility(View.GONE);
        closeCameraButton = (ImageView) findViewById(R.id.closecamera);
        closeCameraButton.setOnClickListener(this);
        shotButton = (ImageView)findViewById(R.id.shot);
        shotButton.setOnClickListener(this);
        msgImageView = (ImageView)findViewById(R.id.msgimg);
        msgTxtView = (EmojiconTextView) findViewById(R.id.msgtxt);
        // The hint is wrapped in a span across its full length and set as a SpannedString, so the
        // hint is rendered with PlainHintSpan applied.
        SpannableString spanned = new SpannableString("点击这里输入文字");
        spanned.setSpan(new PlainHintSpan(), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTxtView.setHint(new SpannedString(spanned));
        msgTxtView.setOnClickListener(this);
        msgTxtView.addTextChangedListener(msgTextWatcher);
        msgTxtInput = (EmojiconEditText) findViewById(R.id.msgtxtinput);
        return2SnapshotButton = (ImageView) findViewById(R.id.return2snapshot);
        return2SnapshotButton.setOnClickListener(this);
        sendImgButton = (ImageView) findViewById(R.id.sendimgmsg);
        sendImgButton.setOnClickListener(this);
        switchTextLayout = (RelativeLayout)findViewById(R.id.switchtextmode);
        switchTextLayout.setOnClickListener(this);
        openPreviewLayout = (RelativeLayout)findViewById(R.id.openpreview);
        openPreviewLayout.setOnClickListener(this);
        switchCameraModeButton = (ImageView) findViewById(R.id.switchcameramode);
        switchCameraModeButton.setOnClickListener(this);
        sendTextButton = (TextView)findViewById(R.id.sendtextmsg);
        sendTextButton.setOnClickListener(this);
        msgTxtEdit = (EmojiconEditText)findViewById(R.id.textmsg);
        msgTxtEdit.addTextChangedListener(textMsgWatcher);
        // Matches the send button to whatever text the editor already holds; afterwards
        // textMsgWatcher keeps it in step.
        if(msgTxtEdit.getText().length()>0){
            sendTextButton.setVisibility(View.VISIBLE);
        }else{
            sendTextButton.setVisibility(View.GONE);
        }
        cameraLayout = (RelativeLayout)findViewById(R.id.cameralayout);
        cameraContainer = (RelativeLayout)findViewById(R.id.cameracontainer);
        cameraMask = (RelativeLayout)findViewById(R.id.cameramask);

        sayHelloTipView = (TextView)findViewById(R.id.sayhellotip);
        // The say-hello tip is hidden for strangers; for others it is hidden later only when the
        // list has more than one row.
        if (isStranger){
            sayHelloTipView.setVisibility(View.GONE);
        }
        msgListView = (MsgListView)findViewById(R.id.msglist);
        // A tap on the list while switchTextModeLayout is showing is consumed and replayed as the
        // openpreview click, which reopens the camera panel.
        msgListView.setInterceptor(new MsgListView.Interceptor() {
            @Override
            public boolean onInterceptClick() {
                if (switchTextModeLayout.getVisibility() == View.VISIBLE) {
                    onClick(openPreviewLayout);
                    return true;
                }
                return false;
            }
        });
        // Only shrinking triggers the scroll, as when the keyboard takes space, so the newest
        // message stays in view.
        msgListView.setSizeListener(new MsgListView.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldW, int oldH) {
                if(h<oldH){
                    scrollToBottom(msgListView);//listview缩短时重新定位到底部
                }
            }
        });
        msgLayout = (RelativeLayout)findViewById(R.id.msglayout);
        likeYouTooView = (EmojiconTextView)findViewById(R.id.likeyoutootv);
        congratulationsPhoto = (ImageView)findViewById(R.id.congratulationsphoto);
        congratulationsLayout = (RelativeLayout)findViewById(R.id.congratulationslayout);
        congratulationsLayout.setOnClickListener(this);
        // Slides the congratulations photo down from one own height above its place over 500 ms;
        // its end starts slideOutAnimation.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(500);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                congratulationsPhoto.startAnimation(slideOutAnimation);
            }
        });
        // Holds the photo for 2000 ms, slides it back up over 500 ms, then sets it GONE so it
        // stops taking touches.
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutAnimation.setStartOffset(2000);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                congratulationsPhoto.setVisibility(View.GONE);
            }
        });

        unreadMsgNumView = (TextView)findViewById(R.id.unreadmsgnum);
        nicknameView = (EmojiconTextView)findViewById(R.id.nickname);
        portraitView = (ImageView)findViewById(R.id.imgpotrait);
        backLayout = (LinearLayout)findViewById(R.id.msgback);
        backLayout.setOnClickListener(this);
        reportMenuButton = (ImageView)findViewById(R.id.jubaomenu);
        reportMenuButton.setOnClickListener(this);
        topCenterLayout = (LinearLayout) findViewById(R.id.topcenterlayout);
        topCenterLayout.setOnClickListener(this);
        reportTipView = (TextView)findViewById(R.id.jubaotip);
        reportTipView.setOnClickListener(this);
        toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
        toastLayout.setOnClickListener(this);
        likeYouTooToastView = (EmojiconTextView)findViewById(R.id.tv_likeyoutoo);
        // The toast enters from 1.5 times its own height above, stays 3500 ms, then leaves the
        // same way and is set GONE at the end.
        toastInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        toastInAnimation.setDuration(500);
        toastInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.startAnimation(toastOutAnimation);
            }
        });
        toastOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f);
        toastOutAnimation.setStartOffset(3500);
        toastOutAnimation.setDuration(500);
        toastOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }
        });
        shotTipView = (TextView)findViewById(R.id.shottip);
        strangerTipLayout = (LinearLayout)findViewById(R.id.strangertip);
        strangerTipText = (TextView)findViewById(R.id.tv_strangertip);
        strangerTipLayout.setOnClickListener(this);
        // The banner text counts minutes left until midnight: 1440 minus hour*60 plus minute. At
        // 22:30 that is 1440 − 1350 = 90, shown as 1 hour 30 minutes. The task runs at once and
        // then every 60000 ms.
        if (isStranger){
            strangerTipLayout.setVisibility(View.VISIBLE);
            strangerTimer = new Timer();
            strangerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the text update is posted to
                    // the view to run on the UI thread.
                    strangerTipText.post(new Runnable() {
                        @Override
                        public void run() {
                            Calendar calendar = Calendar.getInstance();
                            int time = 24 * 60 - (calendar.get(Calendar.HOUR_OF_DAY)
                                    * 60 + calendar.get(Calendar.MINUTE));
                            strangerTipText.setText("还有" + (time / 60) + "小时"
                                    + (time % 60) + "分钟，资料过期");
                        }
                    });
                }
            }, 0L, 60000L);
        }
        redDotView = (ImageView)findViewById(R.id.iv_red);
        gpuImage = new GPUImage(this);
        // Restores the filter index kept in GPUFilterModel so the preview opens with the last
        // chosen filter; a null item or null filter leaves GPUImage unfiltered.
        int saveFilterIndex = GPUFilterModel.getInstance().getCurrentIndex();
        FilterItem filterItem = GPUFilterModel.getInstance().getFilter(MessageActivity.this, saveFilterIndex);
        if (filterItem != null && filterItem.filter != null) {
            gpuImage.setFilter(filterItem.filter);
        }
        // The loader is built before the GLSurfaceView is attached to gpuImage and added to
        // cameraContainer; the camera itself is opened later, in onResume or by a mode switch.
        cameraLoader = new CameraLoader(MessageActivity.this, gpuImage, cameraCallback);
        cameraPreview = new GLSurfaceView(this);
        gpuImage.setGLSurfaceView(cameraPreview);
        cameraContainer.addView(cameraPreview);

        // The friend and its user information must both be cached; either missing shows an error
        // toast and finishes.
        Friend f = AppPreferences.getInstance().getFriend(friendUid);
        if(f==null){
            ViewUtils.showToast("数据错误");
            finish();
            return ;
        }else{
            userInfo = AppPreferences.getInstance().getUserInformation(f.getUid());
            if(userInfo==null) {
                ViewUtils.showToast("数据错误");
                finish();
                return ;
            }
            f.setUinfo(userInfo);
            friend = f;
            if (userInfo.getDisplayName() != null) {
                String nick = userInfo.getDisplayName();
                // Display names longer than 10 characters are cut to 10 and given "...", so a
                // 12-character name shows its first 10 plus the dots.
                if (nick.length() > 10) {
                    nick = nick.substring(0, 10) + "...";
                }
                nicknameView.setText(nick);
            }
            // Reset before paging so currentPosition ends up at the start of the loaded page.
            currentPosition = 0;
            // Marks this uid as the current chat in ChatDataHelper.
            ChatDataHelper.getInstance().setCurrentChat(friendUid);
            ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + friend.getUinfo().getFace(),
                    portraitView,
                    ViewUtils.getDisplayOptions(R.drawable.white_shape,160));
            ChatDataHelper.getInstance();
            // unreadCount comes from MessageManager for the null argument, and the badge is drawn
            // from it before history loads.
            unreadCount = MessageManager.getInstance().getUnreadCount(null);
            updateUnreadBadge(unreadCount);
            int count = AppPreferences.getInstance().getMessageCount(friend.getUid(), false);
            // Fewer than PAGE_SIZE stored messages loads all of them from offset 0. Otherwise the
            // last page is loaded: with 40 stored, currentPosition becomes 25 and rows 25 to 39
            // are shown. With exactly 15 the else branch runs and currentPosition is 0.
            if(count<PAGE_SIZE){
                msgBeans = (LinkedList<MsgBean>) AppPreferences.getInstance().getMessages(friend.getUid(), 0, count);
            }else{
                currentPosition = count - PAGE_SIZE;
                msgBeans = (LinkedList<MsgBean>) AppPreferences.getInstance().getMessages(friend.getUid(), currentPosition, PAGE_SIZE);
            }
            msgAdapter = new MsgAdapter(this,
                    msgBeans,
                    friend.getUinfo(),
                    isStranger);
            // The list stays invisible while scrollToBottom and the unread jump settle; a delayed
            // runnable shows it 500 ms later.
            msgListView.setVisibility(View.INVISIBLE);
            msgListView.setAdapter(msgAdapter);
            msgListView.setOnScrollListener(scrollListener);
            scrollToBottom(msgListView);
            msgListView.post(new Runnable() {
                public void run() {
                    int unreadLocal = AppPreferences.getInstance().getMessageCount(friend.getUid(), true);
                    if(unreadLocal>0) {
                        // Jump to the first unread row: header count + loaded rows − unread. With
                        // 15 loaded rows of which 5 are unread, that is row 10 after the headers.
                        // Posting runs this after the adapter has laid out, which is after the
                        // scrollToBottom request.
                        msgListView.setSelectionFromTop(msgListView.getHeaderViewsCount() + Math.max(0, msgBeans.size() - unreadLocal), 0);
                    }
                    isFirstLoad = true;
                }
            });
            msgListView.postDelayed(new Runnable() {
                public void run() {
                    // Skipped when isPaused is true.
                    if(isPaused){
                        return;
                    }
                    msgListView.setVisibility(View.VISIBLE);
                }
            },500);
            // getCount includes header rows, so this hides the tip only when more than one row is
            // in the adapter at this moment.
            if (msgListView.getCount() >1)
                sayHelloTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Observer registration here mirrors onResume, so it is active only while the screen is in
        // the foreground.
        ObserverCenter.getInstance().unregister(filterStatusObserver);
        super.onPause();
        // The camera is released on every pause; onResume reopens it only when the chat is not in
        // text mode.
        cameraLoader.close();//关闭摄像头
        registerObservers(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Null for non-stranger chats, hence the check.
        if (strangerTimer != null) {
            strangerTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ObserverCenter.getInstance().register(filterStatusObserver, new ObserverFilter("FILTER_APP_STATUS_CHANGE"));
        super.onResume();
        // Text mode is remembered per friend in ChatDataHelper, so a chat left in text mode comes
        // back without opening the camera.
        if(!ChatDataHelper.getInstance().isTextMode(friendUid)){
            cameraLoader.open(defaultCameraId);//开启摄像头
        }
        registerObservers(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch(i){
            case R.id.jubaomenu:
                ActivityUtil.recordMenuClick(this);
                String[] menuStr = null;
                // Strangers get two entries and friends five; the which cases below map to these
                // arrays taken in order from 1.
                menuStr = isStranger ? new String[]{"查看用户资料","举报"}
                        : new String[]{"查看用户资料","备注名","清空聊天记录","解除配对","举报"};
                final ActionSheetDialog sheet = new ActionSheetDialog(MessageActivity.this, menuStr);
                sheet.show();
                sheet.setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        sheet.dismiss();
                        if(isStranger){
                            switch (which) {
                                case 1://查看用户资料
                                    openPersonCenter();
                                    break;
                                case 2://举报
                                    showReportDialog();
                                    break;
                            }
                            return;
                        }
                        switch(which){
                            case 1://查看用户资料
                                openPersonCenter();
                                break;
                            case 2://备注名
                                startActivity(new Intent(MessageActivity.this, AliasActivity.class).putExtra("EXTRA_UID", friendUid));
                                break;
                            case 3://清空聊天记录
                                clearChatHistory();
                                break;
                            case 4://解除配对
                                MsgListFragment.showUnpairDialog(null, MessageActivity.this, friendUid);
                                break;
                            case 5://举报
                                showReportDialog();
                                break;
                        }
                    }
                });
                break;
            case R.id.msgback:
                // With the keyboard up the screen waits 400 ms via handler message 1000 so the
                // keyboard is hidden before the exit transition; otherwise it finishes at once.
                if (keyboardStatus == KeyboardStatus.SHOW) {
                    ViewUtils.setKeyboardVisible(false,MessageActivity.this,msgTxtInput);
                    handler.sendEmptyMessageDelayed(1000, 400);
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.push_right_out);
                }
                break;
            case R.id.jubaotip:
                Intent report = new Intent(MessageActivity.this, PhotoRuleActivity.class);
                report.putExtra("url", "http://info.chatapp.example/info/chat_safety ");
                report.putExtra("title", "");
                startActivity(report);
                break;
            case R.id.congratulationslayout:
                // Slides the layout up by its own height over 200 ms and sets it GONE when done;
                // matchObserver slides it back to 0.
                congratulationsLayout.animate().translationY(congratulationsLayout.getHeight() * -1)
                        .setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        congratulationsLayout.setVisibility(View.GONE);
                    }
                }).start();
                break;
            case R.id.snapshotlayout:
                // Tapping the preview flashes the shot tip: fade to half alpha in 200 ms, hold
                // 2000 ms, fade out in 200 ms.
                ObjectAnimator shottipfadein = ObjectAnimator.ofFloat(shotTipView, "alpha", 0f, 0.5f);
                shottipfadein.setDuration(200);
                ObjectAnimator shottipfadeout = ObjectAnimator.ofFloat(shotTipView, "alpha", 0.5f, 0);
                shottipfadeout.setDuration(200);
                shottipfadeout.setStartDelay(2000);
                // Cancelling the old set fires its end listener, which sets the tip GONE; that is
                // why setVisibility VISIBLE comes after this block.
                if (snapshotAnimatorSet != null) {
                    snapshotAnimatorSet.cancel();
                    snapshotAnimatorSet = null;
                }
                snapshotAnimatorSet = new AnimatorSet();
                snapshotAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shotTipView.setVisibility(View.GONE);
                    }
                });
                shotTipView.setVisibility(View.VISIBLE);
                snapshotAnimatorSet.playSequentially(shottipfadein, shottipfadeout);
                snapshotAnimatorSet.start();
                break;
            case R.id.strangertip:
                // Fades the stranger banner out with the alpah_out animation and removes it from
                // layout at the end; the timer keeps updating the hidden text.
                Animation animation = AnimationUtils.loadAnimation(MessageActivity.this,R.anim.alpah_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        strangerTipLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                strangerTipLayout.startAnimation(animation);
                break;
            case R.id.topcenterlayout:
                openPersonCenter();
                break;
            case R.id.switchfilter:
                // nextFilter moves GPUFilterModel to the next filter; a null filter keeps the
                // current one and leaves the name label unchanged.
                FilterItem filter = GPUFilterModel.getInstance().nextFilter(MessageActivity.this);
                if (filter.filter != null){
                    gpuImage.setFilter(filter.filter);
                    filterNameView.setText(filter.name);
                }
                ObjectAnimator fadein = ObjectAnimator.ofFloat(filterNameView, "alpha", 0f, 1f);
                fadein.setDuration(200);
                fadein.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        filterNameView.setVisibility(View.VISIBLE);
                    }
                });
                ObjectAnimator fadeout = ObjectAnimator.ofFloat(filterNameView, "alpha", 1f, 0);
                fadeout.setDuration(200);
                fadeout.setStartDelay(2000);
                // The old set's end listener hides the label when cancelled; fadein's start
                // listener shows it again, so rapid taps keep the name visible.
                if (filterAnimatorSet != null) {
                    filterAnimatorSet.cancel();
                }
                filterAnimatorSet = new AnimatorSet();
                filterAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        filterNameView.setVisibility(View.GONE);
                    }
                });
                filterAnimatorSet.playSequentially(fadein, fadeout);
                filterAnimatorSet.start();
                break;
            case R.id.switchcamera:
                ActivityUtil.recordSwitchCamera(MessageActivity.this);
                // Cycles ids modulo the camera count, so with 2 cameras the id goes 0, 1, 0. The
                // button stays disabled until cameraCallback reports success or failure, which
                // prevents overlapping opens. With one camera nothing happens.
                int numOfCameras = Camera.getNumberOfCameras();
                if (numOfCameras > 1){
                    v.setEnabled(false);
                    cameraLoader.close();
                    defaultCameraId = (defaultCameraId + 1) % numOfCameras;
                    cameraLoader.open(defaultCameraId);
                }
                break;
            case R.id.ll_toast:
                final NoticeDialog notice = new NoticeDialog(this);
                notice.show();
                notice.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notice.dismiss();
                    }
                });
                notice.setMessage("你不会知道是谁喜欢了你\n除非你也喜欢了TA\n缘分，有时需要一些神秘感");
                notice.setButtonText("我知道了");
                break;
            case R.id.closecamera:
            // Both buttons enter text mode: the response area shows switchCameraModeLayout, the
            // editor gets focus and the keyboard, and ChatDataHelper records text mode for this
            // friend.
            case R.id.switchtextmode:
                gpuImage.a(false);
                hideChildren(responseLayout);
                switchCameraModeLayout.setVisibility(View.VISIBLE);
                if (msgTxtEdit.requestFocus()){
                    ViewUtils.setKeyboardVisible(true,MessageActivity.this,msgTxtEdit);
                }
                ChatDataHelper.getInstance().setTextMode(friendUid,true);
                break;
            case R.id.openpreview:
            // Both buttons return to the camera panel: the three views stop acting as scroll
            // containers, focus and keyboard are dropped from the text editor, the list is pinned
            // to the bottom, snapshotLayout is shown, camera mode is recorded and the camera is
            // opened with the current camera id.
            case R.id.switchcameramode:
                gpuImage.a(true);
                // A scroll container can be resized when the window adjusts for the soft keyboard;
                // turning it off keeps these views from shrinking around the camera preview.
                mainLayout.setScrollContainer(false);
                msgListView.setScrollContainer(false);
                msgLayout.setScrollContainer(false);
                if (msgTxtEdit.isFocused()) {
                    msgTxtEdit.clearFocus();
                    ViewUtils.setKeyboardVisible(false,MessageActivity.this,msgTxtEdit);
                }
                scrollToBottom(msgListView);
                hideChildren(responseLayout);
                snapshotLayout.setVisibility(View.VISIBLE);
                ChatDataHelper.getInstance().setTextMode(friendUid,false);
                cameraLoader.open(defaultCameraId);
                break;
            case R.id.shot:
                // Disabled at once so a second tap cannot start another capture before this one is
                // handled.
                shotButton.setEnabled(false);
                SoundPlayer.getInstance().play(R.raw.kacha);
                // A white mask fading out over 250 ms acts as a flash; its end listener restores
                // transparency so the preview shows again.
                cameraMask.setBackgroundColor(Color.WHITE);
                AlphaAnimation maskFadeout = new AlphaAnimation(1,0);
                maskFadeout.setDuration(250);
                maskFadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cameraMask.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cameraMask.startAnimation(maskFadeout);
                // The task targets only friendUid with an empty caption; the lambda passes any
                // bitmap it receives to sendPhotoTask.execute.
                final SendPhotoTask sendPhotoTask = new SendPhotoTask(MessageActivity.this, new String[] { friendUid }, "", false);
                gpuImage.a(bitmap -> sendPhotoTask.execute(bitmap));
                scaleAnimation = new ScaleAnimation(
                        0.5f,1.3f,0.5f,1.3f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The sent marker shows for 1100 ms. The shot button is re-enabled at the same
                // time, and onPhotoSaved also re-enables it.
                redDotView.setVisibility(View.VISIBLE);
                redDotView.setImageResource(R.drawable.chat_send01);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redDotView.setVisibility(View.INVISIBLE);
                        shotButton.setEnabled(true);
                    }
                },1100);
                break;
            case R.id.msgtxt:
                // Swaps the read-only caption view for the editable field and opens the keyboard
                // only if focus was granted; layoutListener undoes the swap when the keyboard
                // hides.
                msgTxtInput.setVisibility(View.VISIBLE);
                msgTxtView.setVisibility(View.GONE);
                if (msgTxtInput.requestFocus()){
                    ViewUtils.setKeyboardVisible(true,MessageActivity.this,msgTxtInput);
                }
                break;
            case R.id.return2snapshot:
                // Drops the captured photo panel and goes back to the live snapshot panel, hiding
                // the sent marker and the photo send button and closing the keyboard when the
                // caption view had focus.
                redDotView.setVisibility(View.INVISIBLE);
                sendImgButton.setVisibility(View.INVISIBLE);
                hideChildren(responseLayout);
                snapshotLayout.setVisibility(View.VISIBLE);
                if (msgTxtView.isFocused()) {
                    msgTxtView.clearFocus();
                    ViewUtils.setKeyboardVisible(false,MessageActivity.this,msgTxtView);
                }
                break;
            case R.id.sendimgmsg:
                if(!isExpired){
                    // A photo is sent only once onPhotoSaved has stored a non-empty path. The
                    // caption may be empty.
                    if(pendingPhotoPath!=null&& !"".equals(pendingPhotoPath)) {
                        sendImgButton.setEnabled(false);
                        // The caption is taken from msgTxtView, which layoutListener keeps in step
                        // with msgTxtInput when the keyboard closes.
                        String textMsg = msgTxtView.getText().toString();
                        if (textMsg==null) textMsg = "";
                        // Type 0 with an empty extent marks a photo message; the bean is added to
                        // msgBeans right away so it shows before MessageSender finishes.
                        MsgBean msgBean = sendMessageToRecipients(new String[]{friendUid},pendingPhotoPath,textMsg,0,"",false);
                        msgBeans.add(msgBean);
                        msgAdapter.notifyDataSetChanged();
                        scrollToBottom(msgListView);

                        // After sending, the caption is cleared and switchTextModeLayout is shown
                        // instead of the snapshot panel.
                        hideChildren(responseLayout);
                        msgTxtView.setText("");
                        switchTextModeLayout.setVisibility(View.VISIBLE);
                        sendImgButton.setEnabled(true);
                    }
                }else{
                    Toast.makeText(MessageActivity.this, "你们的缘分已经过期", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sendtextmsg:
                if(!isExpired) {
                    String textMsg = msgTxtEdit.getText().toString();
                    // Empty text sends nothing. The button is disabled only while this click runs,
                    // since the send returns before the network call completes.
                    if (textMsg != null && textMsg.length() > 0) {
                        sendTextButton.setEnabled(false);
                        // Picks an index in 0 to length − 1: with 4 entries and Math.random 0.62,
                        // 0.62 × 4 = 2.48, which truncates to 2.
                        int randomIndex = (int)(Math.random() * ApiUrls.TEXT_EXTENTS.length);
                        MsgBean msgBean = sendMessageToRecipients(new String[]{friendUid},"",textMsg,1,ApiUrls.TEXT_EXTENTS[randomIndex],false);
                        msgBeans.add(msgBean);
                        msgAdapter.notifyDataSetChanged();
                        scrollToBottom(msgListView);

                        msgTxtEdit.setText("");
                        sendTextButton.setEnabled(true);
                    }
                }else{
                    Toast.makeText(MessageActivity.this, "你们的缘分已经过期", Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    /**
     * Registered and unregistered with the app status filter in onResume and onPause; its callback
     * does nothing.
     */
    private Observer filterStatusObserver = new Observer() {
        @Override
        public void notifyChanged(Object data) {
        }
    };
    /**
     * true subscribes matchObserver and messageObserver to their filters, false removes both;
     * onResume and onPause call it in pairs.
     */
    private void registerObservers(boolean register){
        if (register){
            ObserverCenter.getInstance().register(matchObserver,new ObserverFilter("FILTER_NEW_MUTUAL_MATCH"));
            ObserverCenter.getInstance().register(messageObserver, new ObserverFilter("FILTER_TCP_RECEIVE_MSG"));
        }else{
            ObserverCenter.getInstance().unregister(matchObserver);
            ObserverCenter.getInstance().unregister(messageObserver);
        }
    }
    /**
     * On a new mutual match the congratulations layout fades in over 200 ms unless it is already
     * showing, and the list is pinned to the bottom either way.
     */
    private Observer matchObserver = new Observer() {
        @Override
        public void notifyChanged(Object data) {
            if (congratulationsLayout.getVisibility()!= View.VISIBLE){
                congratulationsLayout.setAlpha(0f);
                congratulationsLayout.setVisibility(View.VISIBLE);
                congratulationsLayout.animate().translationY(0).alpha(1.0f).setDuration(200).setListener(null).start();
            }
            scrollToBottom(msgListView);
        }
    };
    /**
     * On each incoming message over TCP the unread count is re-read from MessageManager and the
     * badge redrawn; the list itself is not changed here.
     */
    private Observer messageObserver = new Observer() {
        @Override
        public void notifyChanged(Object data) {
            unreadCount = MessageManager.getInstance().getUnreadCount(null);
            updateUnreadBadge(unreadCount);
        }
    };


    @Override
    protected final MsgBean sendMessageToRecipients(String[] recipientID,
            String imgpath,
            String txtStr,
                                            int type,
                                            String extent,
            boolean isQun){
        // Returns null for a null or empty recipient array. Callers here always pass one uid, so
        // they never receive null.
        if(recipientID==null||recipientID.length==0) return null;
        MsgBean msgBean = new MsgBean();
        msgBean.setMsg_img(imgpath);
        msgBean.setType(type);
        msgBean.setExtent(extent);
        msgBean.setSend_cnt(0);
        msgBean.setMsg_text(txtStr);
        // Marked read and SENDING because it is the user's own outgoing message.
        msgBean.setIs_read(1);
        msgBean.setIs_send(MessageStatus.SENDING);
        ArrayList<String> local_ids = new ArrayList<String>();
        // One row is stored per recipient with that recipient as the only receiver. Two recipients
        // give two inserts, and their local ids, such as 7 and 8, are collected in order.
        for(int i=0;i<recipientID.length;i++){
            msgBean.setRecvr_uid(new String[] { recipientID[i] });
            msgBean.setQun(isQun?1:0);
            long local_id = AppPreferences.getInstance().insertMessage(msgBean);
            local_ids.add(local_id + "");
            MsgBean storedRow = new MsgBean();
            storedRow.setLocal_id(new String[]{local_id + ""});
            storedRow.setRecvr_uid(msgBean.getRecvr_uid());
            // After each insert, ChatDataHelper's handler gets MSG_STORED with a small bean
            // holding that row's local id and receiver.
            Handler handler = ChatDataHelper.getInstance().getHandler();
            handler.sendMessage(handler.obtainMessage(ChatDataHelper.MSG_STORED, storedRow));
        }
        // After the loop the bean carries all local ids and the full recipient list, so
        // MessageSender sees every stored row. Storing before sending is what makes the ids
        // available here.
        msgBean.setLocal_id(local_ids.toArray(new String[0]));
        msgBean.setRecvr_uid(recipientID);
        MessageSender.getInstance().send(msgBean);
        // Type 1 is text; the send sound plays for any other type, here photos.
        if (type != 1){
            SoundPlayer.getInstance().play(R.raw.msg_send);
        }
        return msgBean;
    }

    /** 非陌生人先弹出确认框，陌生人直接清空 */
    private void clearChatHistory() {
        // Strangers are cleared at once: stored rows, the shown list, ChatDataHelper, and the
        // adapter. The message's obj is set after obtainMessage, so it ends up as friendUid with
        // arg1 −1.
        if (isStranger) {
            AppPreferences.getInstance().clearMessages(friend.getUid());
            msgBeans.clear();
            Handler chatHandler = ChatDataHelper.getInstance().getHandler();
            if (chatHandler != null) {
                Message message = chatHandler.obtainMessage(ChatDataHelper.ENTRIES_CHANGED, Boolean.valueOf(false));
                message.obj = friendUid;
                message.arg1 = -1;
                chatHandler.sendMessage(message);
            }
            msgAdapter.setData(msgBeans);
        } else {
            // Friends are asked first; only the positive button clears storage and the list, and
            // cancelling changes nothing.
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("是否清空聊天记录？");
            confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setPositiveButton("清空", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    AppPreferences.getInstance().clearMessages(friend.getUid());
                    msgBeans.clear();
                    msgAdapter.setData(msgBeans);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * dialog and reportDialog are the same object. Every reason button and cancel only dismisses
     * it.
     */
    private void showReportDialog() {
        final Dialog dialog = new ReportDialog(this);
        final ReportDialog reportDialog = (ReportDialog) dialog;
        dialog.show();
        reportDialog.setFirstReasonListener(view -> reportDialog.dismiss());
        reportDialog.setSecondReasonListener(view -> reportDialog.dismiss());
        reportDialog.setThirdReasonListener(view -> reportDialog.dismiss());
        reportDialog.setFourthReasonListener(view -> reportDialog.dismiss());
        reportDialog.setFifthReasonListener(view -> reportDialog.dismiss());
        reportDialog.setSixthReasonListener(view -> reportDialog.dismiss());
        reportDialog.setOtherReasonListener(view -> dialog.dismiss());
        reportDialog.setCancelListener(view -> dialog.dismiss());
    }

    final void openPersonCenter(){
        final Intent i = new Intent();
        i.setClass(MessageActivity.this, PersonCenterActivity.class);
        UserInformation detailUinfo = AppPreferences.getInstance().getUserInformation(userInfo.getUid());
        // fType is 2 only when the cached friend has ftype 2; no friend, ftype −1 or any other
        // value leaves it at −1.
        int fType = -1;
        Friend fri = AppPreferences.getInstance().getFriend(userInfo.getUid());
        if(fri==null||fri.getFtype()==-1)
            fType = -1;
        else if(fri!=null&&fri.getFtype()==2)
            fType = 2;
        // Without cached detail a Neighbor is built from userInfo, loaded in onCreate: one photo
        // made of the face path plus "?version=" and the version, and blanks or zero where
        // userInfo has no data.
        if(detailUinfo==null){
            Neighbor n = new Neighbor(userInfo.getUid());
            n.setUid(userInfo.getUid());
            n.setAbout_me(null);
            n.setLatlng(null);
            n.setLasttime(0);
            n.setBirthday(null);
            n.setBirthplace("");
            ArrayList<String> plist = new ArrayList<String>();
            plist.add(userInfo.getFace()+"?version="+userInfo.getVersion());
            n.setPhoto_list(plist);
            n.setProfession(null);
            n.setSex(userInfo.getSex());
            n.setStar(null);
            n.setUver(userInfo.getVersion());
            n.setNickname(userInfo.getNickname());
            n.setLike_me(0);
            n.setSelftags(userInfo.getSelftags());
            n.setWant(userInfo.getWant());
            n.setMood(userInfo.getMood());
            n.setSchool(userInfo.getSchool());
            n.setOftenplace(userInfo.getOftenplace());
            n.setDataper(userInfo.getDataper());
            i.putExtra("neighbor",n);
            i.putExtra("from_activity","CikeFragment");
            i.putExtra("ftype",fType);
            startActivity(i);
            overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
        }else{
            // With cached detail all profile fields are copied; an empty or null photo list falls
            // back to the single face-plus-version entry.
            Neighbor n = new Neighbor(detailUinfo.getUid());
            n.setAbout_me(detailUinfo.getAbout_me());
            n.setLatlng(detailUinfo.getLatlng());
            n.setLasttime(detailUinfo.getLasttime());
            n.setBirthday(detailUinfo.getBirthday());
            n.setBirthplace(detailUinfo.getBirthplace());
            if(detailUinfo.getPhoto_list()!=null&&detailUinfo.getPhoto_list().size()!=0)
                n.setPhoto_list(detailUinfo.getPhoto_list());
            else{
                ArrayList<String> plist = new ArrayList<String>(); 
                plist.add(detailUinfo.getFace()+"?version="+detailUinfo.getVersion());
                n.setPhoto_list(plist);
            }
            n.setProfession(detailUinfo.getProfession());
            n.setSex(detailUinfo.getSex());
            n.setStar(detailUinfo.getStar());
            n.setUver(detailUinfo.getVersion());
            //用户没有设备备注名 读用户昵称
            if(detailUinfo.getDisplayName()!=null&&!"".equals(detailUinfo.getDisplayName())) {
                n.setNickname(detailUinfo.getDisplayName());
            }else{
                n.setNickname(detailUinfo.getNickname());
            }
            n.setLike_me(detailUinfo.getLike_me());
            n.setMoment_num(detailUinfo.getMoment_num());
            n.setPraise_num(detailUinfo.getPraise_num());
            n.setIslike(detailUinfo.getIslike());
            n.setSelftags(detailUinfo.getSelftags());
            n.setWant(detailUinfo.getWant());
            n.setMood(detailUinfo.getMood());
            n.setSchool(detailUinfo.getSchool());
            n.setOftenplace(detailUinfo.getOftenplace());
            n.setDataper(detailUinfo.getDataper());
            i.putExtra("neighbor",n);
            i.putExtra("from_activity","CikeFragment");
            i.putExtra("ftype",fType);
            startActivity(i);
            overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
        }
    }
    
    /**
     * Selects the last row 20 ms later, which lets a pending notifyDataSetChanged or size change
     * finish before the jump. A null list is ignored.
     */
    private void scrollToBottom(final ListView listView) {
        if (listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount()-1);
                }
            }, 20);
        }
    }

    /** 向前加载一页历史消息，返回加载到的条数 */
    private int loadMoreMessages() {
        Logger.getInstance().log("onScrollStateChanged : current_position： " + currentPosition);
        // Pages backward from currentPosition. From 25: 25 > 15, so currentPosition becomes 10 and
        // rows 10 to 24 are read. From 10: it becomes 0 and the remaining 10 rows (0 to 9) are
        // read. At 0 the scroll listener no longer calls this.
        int position = currentPosition;
        final LinkedList<MsgBean> list;
        if (position > PAGE_SIZE) {
            currentPosition -= PAGE_SIZE;
            list = (LinkedList<MsgBean>) AppPreferences.getInstance().getMessages(friend.getUid(), currentPosition, PAGE_SIZE);
        } else {
            currentPosition = 0;
            list = (LinkedList<MsgBean>) AppPreferences.getInstance().getMessages(friend.getUid(), currentPosition, position);
        }
        int size;
        // A null or empty result returns 0 and leaves the list and currentPosition as already
        // updated.
        if (list != null && list.size() != 0) {
            if (msgBeans != null) {
                Logger.getInstance().log("onScrollStateChanged : tempBeans.size()： " + list.size());
                // Walk the older page from its last item back to its first and always insert at
                // index 0. Each insert pushes the previous one down, so the page keeps its order
                // ahead of the rows already shown. Beans are added only when the chat is not
                // with a stranger.
                for (int i = list.size() - 1; i >= 0; i--) {
                    MsgBean bean = list.get(i);
                    if (bean != null && !isStranger) {
                        msgBeans.add(0, bean);
                    }
                }
                msgAdapter.notifyDataSetChanged();
                // The old first row now sits at index list.size(), so selecting it keeps the
                // user's place instead of jumping to the top of the new page: with 15 new rows,
                // row 15.
                msgListView.post(new Runnable() {
                    @Override
                    public void run() {
                        msgListView.setSelection(list.size());
                    }
                });
            } else {
                // If no list existed yet, the page becomes the list and a fresh adapter is
                // attached.
                msgBeans = list;
                msgAdapter = new MsgAdapter(this, msgBeans, friend.getUinfo(), isStranger);
                msgListView.setAdapter(msgAdapter);
            }
            size = list.size();
        } else {
            size = 0;
        }
        return size;
    }

    /** 与对方还没有聊天记录时显示举报提示 */
    private void showReportTip() {
        String myUid = PrefsManager.getInstance().getString("KEY_UID");
        // Shown only for a non-stranger with no stored messages between this user, read from the
        // "KEY_UID" preference, and friendUid. It fades in, waits 4000 ms, fades out and ends
        // GONE.
        if (AppPreferences.getInstance().getMessageCountBetween(myUid, friendUid) <= 0 && !isStranger) {
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpah_in);
            final Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.alpah_out);
            fadeOut.setStartOffset(4000);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reportTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reportTipView.startAnimation(fadeOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            reportTipView.setVisibility(View.VISIBLE);
            reportTipView.startAnimation(fadeIn);
        } else {
            reportTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onPhotoSaved(String photoURI) {
        // Re-enabled whether or not saving worked, so a failed shot can be retried.
        shotButton.setEnabled(true);
        if (photoURI != null){
            // A non-null path opens the caption panel. The path is kept even when the preview
            // bitmap fails to load, so the photo can still be sent.
            hideChildren(responseLayout);
            inputTextLayout.setVisibility(View.VISIBLE);

            Bitmap bitmap = ViewUtils.loadBitmap(photoURI);
            if (bitmap != null) {
                msgImageView.setImageBitmap(bitmap);
            } else {
                ViewUtils.showToast("拍照失败,请重试");
            }
            pendingPhotoPath = photoURI;
        }else{
            ViewUtils.showToast("拍照失败,请重试");
        }
    }
    /**
     * The photo send button is visible only while the caption has text, and hidden again when the
     * caption is cleared.
     */
    private CommentWatcher msgTextWatcher = new CommentWatcher() {

        @Override
        public void onTextChanged(final CharSequence newText, boolean delete) {
            super.onTextChanged(newText, delete);
            if (newText.length() > 0){
                sendImgButton.setVisibility(View.VISIBLE);
            }else{
                sendImgButton.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Swaps the camera mode button for the send button while the text editor has content, so the
     * two never show together.
     */
    private CommentWatcher textMsgWatcher = new CommentWatcher() {

        @Override
        public void onTextChanged(final CharSequence newText, boolean delete) {
            super.onTextChanged(newText, delete);
            if(newText.length()>0){
                switchCameraModeButton.setVisibility(View.GONE);
                sendTextButton.setVisibility(View.VISIBLE);
            }else{
                switchCameraModeButton.setVisibility(View.VISIBLE);
                sendTextButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back steps out one level at a time: caption panel to snapshot, snapshot to
        // switchTextModeLayout, then leaves the screen with the slide-out transition.
        if (inputTextLayout.getVisibility() == View.VISIBLE) {
            onClick(return2SnapshotButton);
        } else if (snapshotLayout.getVisibility() == View.VISIBLE){
            hideChildren(responseLayout);
            switchTextModeLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.push_right_out);
        }
    }

    private void updateUnreadBadge(int unreadCount) {
        if (!isStranger) {
            // Counts above 99 are shown as 99, so 150 reads "99". With no unread messages the new
            // friend marker shows instead when AppPreferences reports new friends.
            if (unreadCount > 99)
                unreadCount = 99;
            if (unreadCount > 0) {
                unreadMsgNumView.setVisibility(View.VISIBLE);
                findViewById(R.id.unreadfriend).setVisibility(View.GONE);
                unreadMsgNumView.setText(String.valueOf(unreadCount));
            } else {
                unreadMsgNumView.setVisibility(View.INVISIBLE);
                if (AppPreferences.getInstance().getNewFriendCount() > 0){
                    findViewById(R.id.unreadfriend).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.unreadfriend).setVisibility(View.GONE);
                }
            }
        } else {
            // Strangers never see either the unread badge or the new friend marker.
            findViewById(R.id.unreadfriend).setVisibility(View.GONE);
            unreadMsgNumView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.getInstance().log("onWindowFocusChanged: " + hasFocus);
        if (hasFocus && !hasFocused){
            hasFocused = true;
            // Posted so showReportTip runs after this focus callback returns, once the window has
            // focus.
            reportTipView.post(new Runnable() {
                @Override
                public void run() {
                    showReportTip();
                }
            });
        }
    }
}
