/*
 * Runs a one-to-one chat screen with a single peer, whose id arrives as the "userId" extra. Stored
 * messages are read from the local message DB in pages of up to 30 into msgList, the list that
 * backs MessageAdapter. Outgoing text, sticker, gift, image and voice messages are built, appended
 * and handed to the IM send manager. Notifications from MessageNotifyCenter come in through
 * update(), are posted to the handler, and patch list entries by msgID or server key. A
 * radio-button panel switches among voice, picture, sticker and gift areas in step with keyboard
 * resizes, and network results are routed by URL in onSuccess and onFailure.
 */
package com.brivivan.miao.ui.msg;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.EmotionModle;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.GetGiftInfo;
import com.brivivan.miao.entity.GiftInfo;
import com.brivivan.miao.entity.GiftListInfo;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.entity.SetGiftInfo;
import com.brivivan.miao.entity.SignEntity;
import com.brivivan.miao.entity.SignListBean;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.ContactModel;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMMessageRevManager;
import com.brivivan.miao.im.manager.IMMessageSendManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.manager.IMUnreadMsgManager;
import com.brivivan.miao.im.mediacontraller.IMMessageMediaContraller;
import com.brivivan.miao.im.netty.ChujianSocketThread;
import com.brivivan.miao.manager.BubbleManager;
import com.brivivan.miao.manager.EmotionDownloadManager;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.adapter.MessageAdapter;
import com.brivivan.miao.ui.adapter.MsgBottomGiftAdapter;
import com.brivivan.miao.ui.adapter.MsgBottomPicAdapter;
import com.brivivan.miao.ui.camera.CameraActivity;
import com.brivivan.miao.ui.detail.UserInfoActivity;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogBlack;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogContextMenu;
import com.brivivan.miao.ui.dialog.DialogGift;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.fragment.EmoFragment;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.settings.BubbleShopActivity;
import com.brivivan.miao.ui.settings.WebActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.widget.DrawableLeftCenterRadioButton;
import com.brivivan.miao.ui.widget.DrawableLeftCenterTextView;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.ui.widget.HorizontalListView;
import com.brivivan.miao.ui.widget.MsgListView.MsgListView;
import com.brivivan.miao.ui.widget.ResizeLayout;
import com.brivivan.miao.ui.widget.imagepicker.ImagePickerFolderActivity;
import com.brivivan.miao.ui.widget.imagepicker.ViewPagerDialogFragment;
import com.brivivan.miao.ui.widget.imagepicker.tools.ImageTools;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.EmojiParseUtil;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.NetworkUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for all of these: it watches the input box, observes IM
 * notifications, receives pull-to-refresh, handles menu and head clicks, opens gifts and handles
 * long presses on the message list.
 */
public class MessageActivity extends BaseActivity implements TextWatcher, Observer,
        MsgListView.IXListViewListener, IMenuItemClickListerer, MessageAdapter.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MessageAdapter.GiftOpenListener {
    private InputMethodManager inputManager = null;
    private MsgListView listView = null;
    private EditText msgEdt = null;
    private Button sendBtn = null;
    private TextView tvVoiceCount = null;
    private IMMessageMediaContraller mMediaContraller = null;
    private LinearLayout mVoiceModeView = null;
    private TextView mVoiceModeTv = null;
    private FrameLayout mCallInView = null;
    /**
     * Set when the recorder's time-limit event (method 14) arrives. While it is true,
     * doVoicePressUp and doVoicePressMove do nothing, so the auto-sent recording is not stopped or
     * sent a second time. doVoicePressDown clears it on each new press.
     */
    private boolean isRecordingTimeout = false;
    public String playingMsgId;
    /**
     * Read before starting a recording, in onPause and when deleting a voice item, to decide
     * whether playback must be stopped first.
     */
    public boolean isPlaying = false;
    private MessageAdapter adapter = null;
    /**
     * Backs MessageAdapter and is ordered oldest first. History pages are inserted at index 0 and
     * new messages are appended at the end. onDestroy sets it to null, so it must not be touched
     * after destruction.
     */
    private ArrayList<MessageEntity> msgList = new ArrayList<MessageEntity>();
    /**
     * Server keys (smsKey) of the peer's messages still in state 2. ackUnreadMsgs reports them and
     * then empties this list.
     */
    private ArrayList<Long> unReadKeyList = new ArrayList<Long>();
    /**
     * Paging cursor passed to getHistoryMsg. It is -1 before the first page, and afterwards holds
     * the time of element 0 of the last page loaded, which is also the top of msgList.
     */
    private long firstHistoryMsgTime = -1;
    /**
     * Request codes for startActivityForResult. The camera flow uses the literal 1 and the gallery
     * result uses 2 in onActivityResult, so neither may reuse these values.
     */
    private final static int FLAG_GO_HOMEPAGE = 11;
    private final static int FLAG_TO_EMOTION_SETTING = 10;
    private final static int FLAG_TO_IMAGE_PICKER_FOLDER = 12;
    private final static int FLAG_TO_ACTIVITY_TOP_UP_DIAMOND = 13;
    private final static int FLAG_TO_ACTIVITY_BUBBLE_SHOP = 14;
    /**
     * True only between onResume and onPause or onStop. While it is true, incoming messages are
     * acknowledged as they arrive; otherwise their keys wait for the next onResume.
     */
    private boolean onResume = false;
    /**
     * Logged-in user's id, held as a string. The message builders parse it with Long.valueOf, so
     * it must be numeric whenever a message is built.
     */
    private String ownerId;
    /**
     * Peer id, and 0 when the extra is missing. The value 10000 is handled specially throughout:
     * the header menu is hidden, no profile is fetched, and a tips banner is shown.
     */
    private long userId;
    private HonorLevelView level;
    private TextView distance;
    private ResizeLayout layout;
    private TextView tvTitle;
    private View vTips = null;
    private String userName;
    private String avatar;
    private String skin;
    private ContentResolver resolver;
    private BubbleManager bubbleManager;
    private UserInfo info;

    // 底部按钮
    private LinearLayout llBottomFuncPanel;
    // 语音
    private LinearLayout llFuncVoice;
    // 表情
    private LinearLayout llFuncEmo;
    // 图片
    private LinearLayout llFuncPic;
    // 礼物
    private LinearLayout llFuncGift;
    private RadioGroup rgFuncGroup; // 功能单选组
    /**
     * Panel the user last asked for: 1 voice, 2 picture, 3 camera, 4 sticker, 5 gift, 6 bubble,
     * and 0 for none. It is kept so the panel can open after the keyboard has finished closing.
     */
    private int curFuncPanelSelect = 0;
    /**
     * MSG_RESIZE is the message what used by inputHandler. BIGGER and SMALLER travel in arg1 and
     * tell whether the layout grew or shrank.
     */
    private static final int MSG_RESIZE = 0x1;
    private static final int BIGGER = 0x01;
    private static final int SMALLER = 0x02;
    /**
     * Direction of the last resize. SMALLER means the keyboard is taking space, so changeFuncPanel
     * only hides the keyboard and waits for the BIGGER resize before showing a panel.
     */
    private int curTat;
    /**
     * False while the soft keyboard is believed open. onBackPressed uses it to close the keyboard
     * or panel before leaving the screen.
     */
    private boolean isHidekeyboard = true;
    private ConditionVariable cv = new ConditionVariable(true);
    private ContactModel model;
    private MsgDBHelper msgDB;
    private FragmentManager fragmentManager;
    private EmoFragment curEmoticonFrag;
    private RadioGroup rgEmoticonGroup;
    private EmoticonDao dao;
    /**
     * Pixel sizes: each sticker tab is 60dp wide, and dpEmojiW is the square bound for every tab
     * icon.
     */
    private int dp60;
    private int dpEmojiW;
    private int mDensityDpi;
    // 礼物
    private DialogGift gift;
    /**
     * Sticker package tags collected by initEmoticonGif. When this list is non-empty, initEmoticon
     * removes the cached fragments for those tags so they are rebuilt, then empties it.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    /**
     * Package just downloaded or deleted. setEmotionSelection recreates the fragment for this tag
     * instead of reshowing the cached one.
     */
    private String curDownTag = null;// 当前下载完成的表情tag
    /**
     * Index of curDownTag's tab found while rebuilding the tabs, so that tab can be checked again.
     * -1 means no such tab.
     */
    private int lastTabIndex = -1; // 最后一个表情的位置索引
    // 按钮
    private Button btnSendPhoto;
    // 照片列表
    private HorizontalListView hlvPic;
    /**
     * mPics holds the device images shown in the picture strip. mSelectedPics maps adapter
     * position to picture and is capped at 9 entries by the checkbox handler.
     */
    private ArrayList<MsgPicInfo> mPics;
    private SparseArray<MsgPicInfo> mSelectedPics;
    // 礼物列表
    private HorizontalListView hlvGift;
    private MsgBottomGiftAdapter mGiftAdapter;
    private MsgBottomPicAdapter mPicAdapter;
    // 剩余钻石
    private TextView tvDiamond;
    // 礼物数据
    private GiftInfo curClickGiftInfo;
    /**
     * Progress dialog shown while a gift is being sent or opened. It is dismissed by the SET_GIFT
     * and GET_GIFT results, both on success and on failure.
     */
    private DialogProgress giftlodingDialog;
    // 相机
    private File imageFile;
    /**
     * Camera temp path. It is overwritten by FuncUtils.takePhotos when the camera panel opens and
     * again by the "path" extra in the camera result.
     */
    private static String TEMPPICNAME = "temp.jpg";
    private static String camTempPath = FileUtils
            .getSDCardBasePath(MessageActivity.mContext) + "/" + TEMPPICNAME;
    /** 控件是否能设置了背景或者拉伸图片，BitmapFactory.Options **/
    private BitmapFactory.Options OptEmo;
    // 礼物图片
    private CircularProgressBar pbGiftLoading;
    // 声音
    private ImageView ivVoiceRecording;
    private View vVoiceCountContainer; // 声音显示布局
    private ImageView ivVoiceLeft; // 左边图片
    private ImageView ivVoiceRight; // 右边图片
    private TextView tvVoiceHint; // 提示
    private View vOverlay;
    private SimpleDraweeView messageBg;
    /**
     * Static application context, set in each onCreate.
     */
    private static Context mContext;
    /**
     * Listener created by this instance. onDestroy clears the manager's registration only while
     * sEmoDownloadListener still points at this object, so a newer instance's listener is not
     * removed.
     */
    private EmotionDownloadManager.EmoticonDownloadListener emoDownloadListener;
    /**
     * The listener currently registered with EmotionDownloadManager by any instance.
     */
    private static EmotionDownloadManager.EmoticonDownloadListener sEmoDownloadListener;

    /**
     * Handles IM events on the thread that created the activity. Each obj is a Bundle whose
     * "method" int picks the action and whose "message" entry, when present, is the affected
     * MessageEntity. Events for other conversations are dropped by comparing fromID, or "oid" for
     * snaps, with userId.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            // update() forwards any non-null data here, so only Bundles may be sent through
            // MessageNotifyCenter to this screen.
            Bundle bd = (Bundle) msg.obj;
            int method = bd.getInt("method");
            MessageEntity messageEntity = (MessageEntity) bd
                    .getSerializable("message");

            switch (method) { // 根据消息类型更新界面状态
                // Incoming message from this peer: it is appended, its key is queued for
                // acknowledgement, and the list scrolls down.
                case IMEventType.ACTION_RECV_MESSAGE:// 收到消息
                    if (messageEntity != null
                            && messageEntity.getFromID() == userId) {
                        onDataChange(messageEntity);
                    }
                    break;
                // Send-state change: the matching item gets its new state and its server key from
                // the event's entity.
                case IMEventType.ACTION_UPDATE_MESSAGE_SEND:// 消息状态
                    if (messageEntity != null
                            && messageEntity.getFromID() == userId) {
                        updateItemState(messageEntity);
                    }
                    break;
                // Read report from the peer: every item in state 2 moves to state 3.
                case IMEventType.ACTION_UPDATE_MESSAGE_READ:// 软件内读已上报
                    if (messageEntity != null
                            && messageEntity.getFromID() == userId) {
                        updateItemsState(null, 3);
                    }
                    break;
                // Send timeout: every item with this msgID is set to state 4, which retry and
                // upload failure also use.
                case IMEventType.ACTION_SEND_MESSAGE_TIMEOUT:// 消息发送失败
                    if (messageEntity != null) {
                        L.d("  Message" + messageEntity.getMsgID());
                        if ((messageEntity != null)
                                && (messageEntity.getMsgID() != null)) {
                            updateMsgState(messageEntity.getMsgID(), 4);
                        }
                    }
                    break;
                // Method 14 comes from the recorder when the length limit is hit. The recording is
                // stopped, the UI is reset and the file is sent as 60 seconds long. Setting the
                // flag first makes the following finger-up do nothing.
                case 14:// 录音超时
                    isRecordingTimeout = true;
                    try {
                        if (mMediaContraller != null) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.voice_time_long),
                                    Toast.LENGTH_SHORT).show();

                            mMediaContraller.stopRecord();
                            changeVoiceState(0);
                            mMediaContraller.releaseWakeLock();
                            uploadVoice(60);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                // Snap-open event: oid names the conversation and smskey the message whose
                // snapState becomes 1.
                case IMEventType.ACTION_UPDATE_SNAP_MESSAGE_OPEN:
                    long smskey = bd.getLong("smskey");
                    long oid = bd.getLong("oid");
                    if (oid == userId) {
                        updateSnapState(smskey);
                    }
                    break;
                // Method 502 means the user's own avatar changed, so the adapter gets the stored
                // URL and redraws.
                case 502:// 自己的头像更新
                    adapter.setMeAvatar(SPUtils.Impl.getUrlFaceIcon());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Receives the resize events posted by the ResizeLayout listener. Growing means the keyboard
     * went away, so the remembered panel is opened. Shrinking means the keyboard came up, so the
     * panel choice is dropped and the keyboard is marked as shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler inputHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        L.syso("bigger");
                        isHidekeyboard = true;
                        changeFuncPanel(curFuncPanelSelect);
                    } else {
                        L.syso("smaller");
                        isHidekeyboard = false;
                        curTat = SMALLER;
                        curFuncPanelSelect = 0;
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * The call order matters. initData sets userId, userName and avatar before initView builds the
     * adapter and loads history with them. initListener needs tvDiamond from initView, and
     * initEmoticon needs rgEmoticonGroup. The observer is added last, so events only arrive once
     * the list and adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mFlagShowNoNetworkToast = false;
        setContentView(R.layout.activity_message);
        initData();
        initView();
        initListener();
        // EmoticonUtils is reset before initEmoticon reads the installed packages from it to build
        // the tabs.
        EmoticonUtils.get().reset();
        initEmoticon(false);
        MessageNotifyCenter.getInstance().addObserver(this);
    }

    /**
     * All state here belongs to one peer. When an intent for another peer arrives, the activity
     * starts a fresh copy with that peer's extras and finishes itself. An intent for the same peer
     * is ignored.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The id arrives as a string extra and is parsed here, so a missing or non-numeric
            // value throws.
            Long differentUserId = Long.valueOf(intent.getStringExtra("userId"));
            if (userId != differentUserId) {
                String differentUserName = intent.getStringExtra("userName");
                String differentAvatar = intent.getStringExtra("avatar");
                MatchInfo differentMatchInfo = (MatchInfo) intent.getSerializableExtra("match_info");
                Intent in = new Intent(this, MessageActivity.class);
                in.putExtra("userName", differentUserName);
                in.putExtra("avatar", differentAvatar);
                in.putExtra("userId", "" + differentUserId);
                in.putExtra("match_info", differentMatchInfo);
                startActivity(in);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        onResume = true;
        if (mMediaContraller != null) {
            mMediaContraller.isPlayingOver = false;
            mMediaContraller.registerSensor();
            if (mVoiceModeView != null) {
                mVoiceModeView.setVisibility(View.GONE);
            }

        }
        // Reports any keys that arrived while paused, then cancels the notification whose id is
        // the peer id cast to int.
        this.ackUnreadMsgs(userId, unReadKeyList);
        NotificationManager notifyMgr = (NotificationManager) AppApplication
                .getInstance()
                .getSystemService(
                        android.content.Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            // The int cast keeps only the low 32 bits. For example, 4294967297 becomes 1.
            int sessionId = (int) userId;
            notifyMgr.cancel(sessionId);
        }
        super.onResume();
    }

    /**
     * Releases everything tied to the foreground before pausing: the sensor, the wake lock and
     * current playback. An unfinished recording is discarded rather than sent, and the voice UI
     * returns to idle.
     */
    protected void onPause() {
        if (mMediaContraller != null) {
            mMediaContraller.unRegisterSensor();
            mMediaContraller.releaseWakeLock();
            if (isPlaying && IMMessageMediaContraller.mSoundUtil != null
                    && mMediaContraller.msg != null) {
                mMediaContraller.stopPlayRecorder();
            }
            try {
                if (mMediaContraller.isRecording) {
                    mMediaContraller.discardRecording();
                }
                changeVoiceState(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onResume = false;
        super.onPause();
    }

    protected void onStop() {
        onResume = false;
        super.onStop();
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // Only reads the extras; nothing is drawn here except the system-account banner. userId
        // stays 0 when the "userId" extra is empty, and every message builder then returns null.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            userName = mIntent.getStringExtra("userName");
            avatar = mIntent.getStringExtra("avatar");
            skin = mIntent.getStringExtra("skin");
            if (!FuncUtils.isEmpty(mIntent.getStringExtra("userId")))
                userId = Long.valueOf(mIntent.getStringExtra("userId"));
            // A system-account chat has no avatar and id 10000. It gets a fixed title and a
            // built-in avatar reference, and the tips stub is inflated and hidden again after 10
            // seconds (1000 * 10 ms).
            if ((avatar == null || avatar.equals("")) && userId == 10000) {
                userName = getResources().getString(R.string.system_message);
                avatar = "drawable://2130903307";
                // getView can return null for this id, for example once the stub has been replaced
                // by its inflated layout, so the check prevents a second inflate.
                ViewStub stub = (ViewStub) getView(R.id.v_msg_tips);
                if (stub != null) {
                    stub.inflate();
                    vTips = getView(R.id.ll_msg_tips_root);
                    getView(R.id.tv_tips_1).setOnClickListener(this);
                    getView(R.id.tv_tips_2).setOnClickListener(this);
                    vTips.setVisibility(View.VISIBLE);
                    vTips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vTips != null)
                                vTips.setVisibility(View.GONE);

                        }
                    }, 1000 * 10);
                }
            }
        }
        // The owner id and these helpers are needed by initView, which loads history, and by the
        // message builders.
        ownerId = SPUtils.Impl.getUid();
        model = new ContactModel(this);

        msgDB = MsgDBHelper.instance(this);
        fragmentManager = getSupportFragmentManager();
        resolver = getContentResolver();
        dao = new EmoticonDao(getApplicationContext());
        bubbleManager = new BubbleManager();

    }

    /**
     * 初始化视图控件
     */
    private void initView() {

        // Finds every view, wires the picture and gift strips, sticker sizes, message list, voice
        // recorder and input box, and then loads the first page of history. Views are wired before
        // the adapter exists, and mMediaContraller is given the adapter, so the order below must
        // be kept.
        TextView head = (TextView) findViewById(R.id.img_right_icon);
        if (userId == 10000) {
            head.setVisibility(View.INVISIBLE);
        }
        head.setOnClickListener(this);

        layout = (ResizeLayout) findViewById(R.id.rzlay);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // An old height of 0 marks the first layout pass and is skipped. For example, a
                // change from 1800 to 1000 px is SMALLER (keyboard up), and from 1000 back to 1800
                // px is BIGGER.
                if (oldh > 0) {
                    int change = BIGGER;
                    if (h < oldh) {
                        change = SMALLER;
                    }
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    inputHandler.sendMessage(msg);
                }
            }

        });
        // The screen starts without the keyboard, so panels can open at once.
        curTat = BIGGER;

        // 标题
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText(userName);
        distance = (TextView) findViewById(R.id.head_tv_distance);
        level = (HonorLevelView) findViewById(R.id.head_tv_level);
        inputManager = (InputMethodManager) AppApplication
                .getInstance().getSystemService(
                        android.content.Context.INPUT_METHOD_SERVICE);
        // 底部功能panel初始化
        llBottomFuncPanel = (LinearLayout) getView(R.id.ll_bottom_func_panels);// 底部功能区
        llFuncVoice = (LinearLayout) getView(R.id.ll_func_voice); // 声音
        llFuncPic = (LinearLayout) getView(R.id.ll_func_pic); // 图片
        llFuncEmo = (LinearLayout) getView(R.id.ll_func_emo); // 表情
        llFuncGift = (LinearLayout) getView(R.id.ll_func_gift); // 礼物
        llBottomFuncPanel.setVisibility(View.GONE);
        tvDiamond = (TextView) getView(R.id.tv_diamond); // 钻石
        rgFuncGroup = (RadioGroup) getView(R.id.rg_functions);
        // All six function buttons share emoticonCheckedListener, which maps each button id to a
        // changeFuncPanel index.
        DrawableLeftCenterRadioButton rbVoice = (DrawableLeftCenterRadioButton) getView(R.id.rb_voice);
        rbVoice.setOnCheckedChangeListener(emoticonCheckedListener);
        DrawableLeftCenterRadioButton rbPic = (DrawableLeftCenterRadioButton) getView(R.id.rb_pic);
        rbPic.setOnCheckedChangeListener(emoticonCheckedListener);
        DrawableLeftCenterRadioButton rbCamera = (DrawableLeftCenterRadioButton) getView(R.id.rb_camera);
        rbCamera.setOnCheckedChangeListener(emoticonCheckedListener);
        DrawableLeftCenterRadioButton rbGift = (DrawableLeftCenterRadioButton) getView(R.id.rb_gift);
        rbGift.setOnCheckedChangeListener(emoticonCheckedListener);
        DrawableLeftCenterRadioButton rbBubble = (DrawableLeftCenterRadioButton) getView(R.id.rb_bubble);
        rbBubble.setOnCheckedChangeListener(emoticonCheckedListener);
        DrawableLeftCenterRadioButton rbEmo = (DrawableLeftCenterRadioButton) getView(R.id.rb_emo);
        rbEmo.setOnCheckedChangeListener(emoticonCheckedListener);

        getView(R.id.btn_photo).setOnClickListener(this);
        btnSendPhoto = (Button) getView(R.id.btn_send_photo);
        btnSendPhoto.setOnClickListener(this);
        // Picture strip data comes from the media content resolver. mSelectedPics is keyed by
        // strip position and starts with capacity 10.
        mPics = ImageTools.getImages(getContentResolver());
        mSelectedPics = new SparseArray<MsgPicInfo>(10);
        mPicAdapter = new MsgBottomPicAdapter(this, mPics, mSelectedPics, false);

        hlvPic = (HorizontalListView) getView(R.id.hlv_pic);
        hlvPic.setAdapter(mPicAdapter);
        mPicAdapter // 选中/未选中
                .setOnCheckBoxClickListener(new MsgBottomPicAdapter.OnCheckBoxClickListener() {

                    // Checking adds the picture under its position, and unchecking removes it. A
                    // check that pushes the count above 9 is undone. For example, a tenth check
                    // makes the size 10, so the entry is removed and the box unchecked, leaving
                    // the count at 9.
                    @Override
                    public void onClickCB(int position, boolean checked, CheckBox cb) {
                        if (checked) {
                            mSelectedPics.put(position,
                                    mPicAdapter.getItem(position));
                        } else {
                            mSelectedPics.remove(position);
                        }
                        final int size = mSelectedPics.size();
                        if (size <= 9) {
                            updateSelectedSize(size);
                        } else {
                            T.show("最多只能选择9张图片");
                            mSelectedPics.remove(position);
                            cb.setChecked(false);
                        }
                    }
                });
        hlvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview pager gets the same picture and selection objects, so selections
                // made there are already in mSelectedPics when its callbacks run.
                ViewPagerDialogFragment dialog = new ViewPagerDialogFragment(mPics,
                        mSelectedPics, position);
                dialog.setStyle(1, android.R.style.Theme_Holo_NoActionBar);
                dialog.setViewPagerDialogListener(new ViewPagerDialogFragment.ViewPagerDialogListener() {
                    // Finishing in the pager sends every selected picture straight away. The strip
                    // is only redrawn when the changed position is currently on screen.
                    @Override
                    public void onDone(int currentPosition, boolean checked) {
                        // 刷新此item
                        int firstP = hlvPic.getFirstVisiblePosition();
                        int lastP = hlvPic.getLastVisiblePosition();
                        if (currentPosition >= firstP && currentPosition <= lastP) {
                            mPicAdapter.notifyDataSetChanged();
                        }
                        updateSelectedSize(mSelectedPics.size());
                        sendPhotos();
                    }

                    @Override
                    public void onPickSizeChanged(int currentPosition, boolean checked) {
                        // 刷新此item
                        int firstP = hlvPic.getFirstVisiblePosition();
                        int lastP = hlvPic.getLastVisiblePosition();
                        if (currentPosition >= firstP && currentPosition <= lastP) {
                            mPicAdapter.notifyDataSetChanged();
                        }
                        updateSelectedSize(mSelectedPics.size());
                    }
                });
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });

        pbGiftLoading = (CircularProgressBar) getView(R.id.cpb_progress);
        hlvGift = (HorizontalListView) getView(R.id.hlv_gift);
        hlvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a gift either asks for a top-up or opens the send dialog. The chosen
                // gift is remembered in curClickGiftInfo.
                GiftInfo giftInfo = (GiftInfo) mGiftAdapter.getItem(position);
                // The stored balance is checked against the gift's price.
                // When it is lower, the top-up prompt opens instead of the send dialog.
                if (SPUtils.Impl.getDiamond() < giftInfo.getDiamond()) {
                    showDialogTopUpDiamond();
                } else {
                    curClickGiftInfo = giftInfo;
                    showSendGiftDialog(DialogGift.DIALOG_TYPE_SEND, DialogGift.DIALOG_GIFT_STATUS_SEND_ING, giftInfo, "",
                            avatar, userName);
                }
            }
        });
        // 表情
        rgEmoticonGroup = (RadioGroup) getView(R.id.rg_emotion_group);

        // Decoding with equal inDensity and inTargetDensity stops BitmapFactory from rescaling the
        // tab icons by density; their size comes from setBounds instead.
        dp60 = DensityUtils.dip2px(60);
        dpEmojiW = (int) getResources().getDimension(R.dimen.padding_size_28);
        mDensityDpi = getResources().getDisplayMetrics().densityDpi;

        OptEmo = new BitmapFactory.Options();
        OptEmo.inDensity = mDensityDpi;
        OptEmo.inTargetDensity = mDensityDpi;

        // 消息列表设置
        listView = (MsgListView) this.getView(R.id.message_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A press on the message area closes the panels and keyboard. Returning false keeps
        // scrolling and item clicks working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 触摸消息区域，表情与功能暂时隐藏
                    resetBottomView(true);
                }
                return false;
            }
        });

        messageBg = (SimpleDraweeView) this.getView(R.id.message_bg);
        // The adapter shares msgList, so every change to the list needs notifyDataSetChanged.
        adapter = new MessageAdapter(this, userId, msgList);
        adapter.setAvatar(avatar);
        adapter.setOnHeadClickListener(this);
        adapter.setOnGiftOpenListener(this);
        listView.setAdapter(adapter);
        // Pull-up loading is off; older history comes from the pull-down path in onRefresh.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemLongClickListener(this);

        // 底部按钮
        sendBtn = (Button) this.getView(R.id.send_btn);
        ivVoiceRecording = (ImageView) getView(R.id.iv_voice_recording);
        ivVoiceRecording.setOnTouchListener(new PressToSpeakListen());

        vVoiceCountContainer = getView(R.id.rl_voice_count);
        ivVoiceLeft = (ImageView) getView(R.id.iv_voice_left);
        ivVoiceRight = (ImageView) getView(R.id.iv_voice_right);
        tvVoiceCount = (TextView) getView(R.id.tv_voice_count);
        tvVoiceHint = (TextView) getView(R.id.tv_voice_hint);
        vOverlay = getView(R.id.v_overlay);
        vOverlay.setOnClickListener(this);

        mVoiceModeView = (LinearLayout) this.getView(R.id.voice_mode_view);
        mVoiceModeTv = (TextView) this.getView(R.id.voice_mode_tv);
        mCallInView = (FrameLayout) this.getView(R.id.call_in_view);
        // The media controller receives the counter, animation and mode views and the adapter, and
        // drives them while recording and playing.
        mMediaContraller = new IMMessageMediaContraller(mContext, this, ivVoiceLeft,
                ivVoiceRight, tvVoiceCount, mVoiceModeView, mVoiceModeTv,
                mCallInView, adapter);

        msgEdt = (EditText) this.getView(R.id.et_msg);
        msgEdt.addTextChangedListener(this);
        // When the input gains focus, any panel closes without hiding the keyboard and the list
        // jumps to the newest message.
        msgEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 获取焦点，功能面板自动缩回
                    resetBottomView(false);
                    scrollToBottomListItem();
                }
            }
        });

        msgEdt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        msgEdt.setOnClickListener(this);

        // The first page loads only after the adapter exists, using the initial cursor -1. The
        // unread count for this session is then reset.
        this.loadHistoryMessage(false);
        upChatSessionUnReadCount();

        // No profile is fetched for the system account.
        if (userId != 10000)
            this.getUserInfo(userId + "");

    }

    private void initListener() {
        this.getView(R.id.btn_back).setOnClickListener(this);
        tvDiamond.setOnClickListener(this);

        this.sendBtn.setOnClickListener(this);

        // A finished download or delete records the package and rebuilds the sticker tabs, so the
        // affected fragment is recreated in setEmotionSelection.
        emoDownloadListener =
                        new EmotionDownloadManager.EmoticonDownloadListener() {
                            @Override
                            public void onDownSuccess(String epkg_pkg_name) {
                                curDownTag = epkg_pkg_name;
                                EmoticonUtils.get().reset();
                                initEmoticon(false);
                            }

                            @Override
                            public void onDelSuccess(String epkg_pkg_name) {
                                curDownTag = epkg_pkg_name;
                                EmoticonUtils.get().reset();
                                initEmoticon(false);
                            }

                        };
        // The static copy lets onDestroy tell whether the manager still holds this instance's
        // listener.
        sEmoDownloadListener = emoDownloadListener;
        EmotionDownloadManager.instance()
                .setEmoticonDownloadListener(emoDownloadListener);
    }

    public void upChatSessionUnReadCount() {
        // resetUnreadNum returns an int. Only when it is positive is the recent-session unread
        // count reset and published as well.
        int msgId = model.resetUnreadNum("" + userId, ownerId);
        if (msgId > 0) {
            IMRecentSessionManager.instance().resetUnreadMsgCnt("" + userId,
                    true);
        }
    }

    /**
     * Reads up to 30 normal-chat messages between the owner and the peer from the DB, starting at
     * firstHistoryMsgTime. The cursor then moves to the time of element 0 of the page, which
     * becomes the top row of msgList.
     */
    private List<MessageEntity> loadHistory() {
        List<MessageEntity> historyMsgInfo = MsgDBHelper.instance(this)
                .getHistoryMsg(ownerId, userId, General.EChatType.ECT_NORMAL.getNumber(), 0,
                        30, firstHistoryMsgTime);
        // An empty or null page leaves the cursor unchanged.
        if (historyMsgInfo != null && !historyMsgInfo.isEmpty()) {
            firstHistoryMsgTime = historyMsgInfo.get(0).getTime();
        }
        return historyMsgInfo;
    }

    // 将之前历史消息添加进msgList
    private void loadHistoryMessage(boolean reset) {
        // When reset is set, the cursor is forced to 0 before the page is read.
        if (reset)
            firstHistoryMsgTime = 0;
        List<MessageEntity> historyMsgInfo = loadHistory();

        // The page goes to the top of the list, and its unread keys are queued. Acknowledgement
        // happens later in onResume.
        if (!historyMsgInfo.isEmpty()) {
            this.addItems(true, historyMsgInfo);
            this.addUnreadKeys(historyMsgInfo);
            adapter.notifyDataSetChanged();
        }
        this.scrollToBottomListItem();
    }

    /**
     * Does not notify the adapter; the caller must. With fromStart the whole list goes in at index
     * 0 in its own order. Otherwise it is appended.
     */
    public void addItems(boolean fromStart, List<MessageEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final int position = msgList.size();
        msgList.addAll(fromStart ? 0 : position, list);
    }

    public void addItem(MessageEntity msg) {
        if (msg == null) {
            return;
        }
        // If the list is empty, this message's time becomes the paging cursor, so a later refresh
        // loads what came before it.
        if (msgList != null && msgList.size() == 0) {
            firstHistoryMsgTime = msg.getTime();
        }
        if (msgList != null) {
            final int position = msgList.size();
            msgList.add(position, msg);
        }
    }

    /**
     * Only the peer's messages that carry a server key and are in state 2 are queued. That is the
     * state the read report moves to 3.
     */
    public void addUnreadKey(MessageEntity msg) {
        if ((msg.getSmsKey() != 0)
                && (msg.getFromID() == userId)
                && (msg.getMessageState() == 2)) {
            this.unReadKeyList.add(msg.getSmsKey());
        }
    }

    /**
     * Same rule as addUnreadKey, applied to each element in order. An empty or null list adds
     * nothing.
     */
    public void addUnreadKeys(List<MessageEntity> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MessageEntity msg = list.get(i);
                if ((msg.getSmsKey() != 0)
                        && (msg.getFromID() == userId)
                        && (msg.getMessageState() == 2)) {
                    this.unReadKeyList.add(msg.getSmsKey());
                }
            }
        }
    }

    /**
     * Dispatches clicks by view id for every view that registered this activity as its click
     * listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_diamond:
                startActivityForResult(new Intent(this, TopUpDiamondActivity.class),
                        FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
                break;
            // Tapping the input closes the panel but keeps the keyboard, which is marked as shown.
            case R.id.et_msg:
                resetBottomView(false);
                isHidekeyboard = false;
                break;
            case R.id.send_btn:
                this.sendText();
                break;
            case R.id.btn_photo:
                Intent intent = new Intent(this, ImagePickerFolderActivity.class);
                startActivityForResult(intent, FLAG_TO_IMAGE_PICKER_FOLDER);
                break;
            case R.id.btn_send_photo:
                sendPhotos();
                break;
            case R.id.tv_tips_1:
                Intent in = new Intent(this, WebActivity.class);
                in.putExtra("url", Urls.LIEHUO_PLEDGE);
                in.putExtra("title", "烈火公约");
                startActivity(in);
                break;
            case R.id.tv_tips_2:
                Intent guideIntent = new Intent(this, WebActivity.class);
                guideIntent.putExtra("url", Urls.USER_GUIDE);
                guideIntent.putExtra("title", "新手指南");
                startActivity(guideIntent);
                break;
            case R.id.btn_back:
                this.finish();
                break;
            // Opens the header menu. The first argument 0 equals View.VISIBLE and is paired with
            // View.GONE for the middle item that is hidden. Item clicks come back to
            // onMenuItemClick.
            case R.id.img_right_icon:
                DialogMenu menu = new DialogMenu(this);
                menu.show();
                if (userName == null)
                    userName = "";
                menu.setMenuItemTopText(0, getResources().getString(R.string.message_menu_item_1));
                menu.setMenuItemMiddle1Text(0, getResources().getString(R.string.message_menu_item_2));
                menu.setMenuItemMiddle2Text(View.GONE, null);
                menu.setMenuItemBottomText(0, getResources().getString(R.string.message_menu_item_3));

                menu.setOnMenuItemClickListener(this);
                break;
        }

    }

    /**
     * Goto homepage in Activity of UserInfoActivity
     *
     * @param type
     */
    private void goHisHomePage(int type) {
        // Type 1 opens the peer's profile for result, passing the cached UserInfo, and is skipped
        // for the system account. Any other type opens UserInfoActivity without extras.
        if (type == 1) {
            if (userId != 10000) {
                resetBottomView(true);
                Intent in = new Intent(this, UserInfoActivity.class);
                in.putExtra("vid", String.valueOf(userId));
                in.putExtra("userName", userName);
                in.putExtra("info", info); // 资料信息列表
                startActivityForResult(in, FLAG_GO_HOMEPAGE);
            }

        } else {
            resetBottomView(true);
            Intent in = new Intent(this, UserInfoActivity.class);
            startActivity(in);
        }
    }

    /**
     * 保存图像到SD卡
     *
     * @param bm
     * @param context
     * @return The path of the image
     */
    private String saveBitmap(Bitmap bm, Context context, boolean isthumb) {
        // Writes the bitmap as a JPEG at quality 100 under a random UUID name, either in the chat
        // thumb folder or in the picture cache folder below the storage base path. Returns that
        // path, or null when no base path exists. A write error is only printed, and the path is
        // still returned.
        String address = UUID.randomUUID().toString();
        String path = FileUtils.getSDCardBasePath(context);
        String s = null;
        if (path != null) {
            if (isthumb) {
                FileUtils.createDir(context, path + "/LieHuo/Chat/thumb/");
                imageFile = new File(path + "/LieHuo/Chat/thumb/", address);
            } else {
                FileUtils.createDir(context, path + "/LieHuo/Picture/cache/");
                imageFile = new File(path + "/LieHuo/Picture/cache/", address);
            }
            if (imageFile.exists()) { // 先删除原先的文件
                imageFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isthumb) {
                s = path + "/LieHuo/Chat/thumb/" + address;
            } else {
                s = path + "/LieHuo/Picture/cache/" + address;
            }
        } else {
            T.show(this, "未找到存储卡");
        }
        return s;
    }

    /**
     * Routes activity results by request code. A non-OK result from the camera or the bubble shop
     * still resets the bottom panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera screen returns the saved path and a caption. Photo type 2 is used so
                // addImageMessageToChatList keeps the caption as the message text.
                case 1: {
                    try {
                        resetBottomView(true);
                        camTempPath = data.getStringExtra("path");
                        String content = data.getStringExtra("content");
                        if (new File(camTempPath).exists()) {
                            sendImage(camTempPath, 2, false, content);
                        } else {
                            L.syso("null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // A gallery pick becomes a file path. Only image file types are sent, as photo
                // type 0 with no caption.
                case 2: {// 相册中选择照片
                    if (data != null && FileUtils.hasSDCard()) {
                        Uri uri = data.getData();
                        String chooseImagePath = PictureUtil.getPath(uri, this);
                        String fileType = PictureUtil
                                .getFileType(chooseImagePath);
                        if (PictureUtil.isImage(fileType)) { // 允许的照片类型
                            sendImage(chooseImagePath, 0, false, null);
                        } else {
                            T.show(mContext,
                                    getString(R.string.data_format_wrong));
                        }
                    } else
                        T.show(mContext, "未找到存储卡！");
                    break;
                }
                // After the sticker settings change, the tabs are rebuilt with isSort true. That
                // leaves "emoticon_emoji" out of the fragments to remove, so the emoji page is
                // kept.
                case FLAG_TO_EMOTION_SETTING:// 设置表情返回数据
                    if (data != null && data.getBooleanExtra("changed", false)) {
                        // 重新设置，然后加载
                        EmoticonUtils.get().reset();
                        initEmoticon(true);
                    }
                    break;
                // The folder picker returns all chosen paths in "all_path". They are sent together
                // so one upload-sign request covers them all.
                case FLAG_TO_IMAGE_PICKER_FOLDER:// 选择照片返回
                    if (data != null) {
                        ArrayList<String> list = data
                                .getStringArrayListExtra("all_path");
                        if (list != null && list.size() > 0) {
                            resetBottomView(true);
                            sendPhotos(list);
                        }
                    }
                    break;
                // The balance is refreshed only when the top-up screen reports a change.
                case FLAG_TO_ACTIVITY_TOP_UP_DIAMOND:// 钻石充值返回
                    if (data != null && data.getBooleanExtra("changed", false)) {
                        setDiamond(); // 修改钻石
                    }
                    break;
                case FLAG_TO_ACTIVITY_BUBBLE_SHOP:// 充气泡返回
                    resetBottomView(true);
                    break;
            }
        } else if (requestCode == 1 || requestCode == FLAG_TO_ACTIVITY_BUBBLE_SHOP) {// 返回主界面
            resetBottomView(true);
        }
    }

    /**
     * Multiplies the width by the screen height-to-width ratio from DensityUtils. The int cast
     * truncates the result.
     */
    private int getBmpHeightByWeight(int weight) {
        return (int) ((float) weight * (DensityUtils.SCREEN_HEIGHT_PIXELS / DensityUtils.SCREEN_WIDTH_PIXELS)); // 宽度

    }

    /**
     * 显示图片信息
     *
     * @param imagePath
     * @return
     */
    public MessageEntity showImageChatView(String imagePath) {
        // Both image and thumb paths point to the local file while it uploads. The message is
        // built with state 0 and download status 4 and given to the send manager before it is
        // appended and shown.
        MessageEntity msg = new MessageEntity();
        msg.setImagePath(imagePath);
        msg.setThumbPath(imagePath);
        setMediaMsgBaseInfo(msg, General.ETextType.ETT_IMAGE, 0);
        msg.setMediaDownloadStatus(4);
        IMMessageSendManager.instance().handleSendMsg(msg);
        if (msg != null) {
            addItem(msg);
        }
        adapter.notifyDataSetChanged();
        scrollToBottomListItem();
        return msg;
    }

    /**
     * 发送文字消息
     */
    public void sendText() {
        // Whitespace-only input is ignored. The box is cleared only when a message could be built,
        // so typed text stays if ownerId or userId is missing.
        String content = msgEdt.getText().toString();
        if (!content.trim().equals("")) {
            MessageEntity msg = obtainTextMessage(content, General.ETextType.ETT_TEXT);
            IMMessageSendManager.instance().sendText(msg);
            if (msg != null) {
                this.addItem(msg);
                msgEdt.setText("");
                scrollToBottomListItem();
            }
        }
    }

    /**
     * 发送文字消息
     */
    public void sendText(String content) {
        // Same as sendText() but for given text, as used for gift replies. It still clears the
        // input box.
        if (!content.trim().equals("")) {
            MessageEntity msg = obtainTextMessage(content, General.ETextType.ETT_TEXT);
            IMMessageSendManager.instance().sendText(msg);
            if (msg != null) {
                this.addItem(msg);
                msgEdt.setText("");
                scrollToBottomListItem();
            }
        }
    }

    /**
     * 发送表情消息,不放在edittext
     *
     * @param content
     */
    public void sendEmot(String content) {
        // The content is the sticker JSON from sendEmoGif, typed ETT_TIETU. The input box is left
        // untouched.
        if (!content.trim().equals("")) {
            MessageEntity msg = obtainTextMessage(content, General.ETextType.ETT_TIETU);
            IMMessageSendManager.instance().sendText(msg);
            if (msg != null) {
                this.addItem(msg);
                scrollToBottomListItem();
            }
        }
    }

    /**
     * 发送礼物消息
     *
     * @param text
     */
    private void sendGift(String text) {
        // The text is the gift id returned by the server, sent as an ETT_GIFT message.
        if (!text.trim().equals("")) {
            MessageEntity msg = obtainTextMessage(text, General.ETextType.ETT_GIFT);
            IMMessageSendManager.instance().sendText(msg);
            if (msg != null) {
                this.addItem(msg);
                scrollToBottomListItem();
            }
        }
    }

    /**
     * 发送图片
     *
     * @param phoneType
     * @param del       是否删除
     * @param des       图片描述
     */
    private void sendImage(String imgPath, int phoneType, boolean del, String des) {
        // The message is shown in the list first, so it is visible while the upload sign is
        // fetched.
        MessageEntity msg = addImageMessageToChatList(imgPath, phoneType, del,
                des);
        sendImage(msg);

    }

    /**
     * 发送图片消息
     *
     * @param msg
     */
    private void sendImage(MessageEntity msg) {
        asyncSendImage(msg);
    }

    /**
     * 将照片显示在消息列表中，更新adapter
     *
     * @param imgPath
     * @param phoneType
     * @param del
     * @param des
     * @return
     */
    private MessageEntity addImageMessageToChatList(String imgPath,
                                                    int phoneType, boolean del, String des) {
        // del removes camTempPath, not imgPath. Only photo type 2 (camera) stores the caption as
        // text.
        if (del) {// 删除临时文件
            FileUtils.deleteTempFile(camTempPath);
        }
        MessageEntity msg = showImageChatView(imgPath);
        // 保存刚发送的照片类型（相册/相机）
        msg.setPhotoType(phoneType);
        if (des != null && phoneType == 2) {// 相机保存图片描述文字
            msg.setText(des);
        }
        return msg;
    }

    /**
     * 异步拿上传图片的sign参数
     *
     * @param msg
     */
    private void asyncSendImage(final MessageEntity msg) {
        // Asks for one upload sign with type "101" and extension "jpg", and uploads with the first
        // sign returned. A request failure marks the message as failed; an empty sign list leaves
        // it as it is.
        AppApis.getUploadSignIM(String.valueOf(101), "jpg", new ResponseListener() {

            @Override
            public void onSuccess(String url, Object obj) {
                L.syso("getUploadSign onSuccess");
                SignListBean signList = (SignListBean) obj;
                if (null != signList && null != signList.getList() && signList.getList().size() > 0)
                    uploadImageMsg(signList.getList().get(0), msg);
            }

            @Override
            public void onFailure(int code, String url, String error) {
                uploadFail(msg);
                L.syso("getUploadSign onFailure");
            }
        });
    }

    private void uploadImageMsg(SignEntity imageSignEntity, MessageEntity msg) {
        // Does nothing if the media controller was never created.
        if (mMediaContraller != null) {
            mMediaContraller.uploadImageFile(imageSignEntity, msg.getImagePath(), msg);
        }

    }

    /**
     * 图片上传失败，更改消息状态为失败
     *
     * @param msg
     */
    private void uploadFail(MessageEntity msg) {
        // Saves the failed status through the send manager, then shows state 4 on every list item
        // with that msgID.
        IMMessageSendManager.instance().updateStatusByMsgId(msg);
        updateMsgState(msg.getMsgID(), 4);

    }

    /**
     * 构造文本消息，显示在消息列表
     *
     * @param content
     * @param type
     * @return
     */
    public MessageEntity obtainTextMessage(String content, General.ETextType type) {
        // Returns null for empty content, or when setMsgBaseInfo rejects the message because
        // ownerId is null or userId is 0.
        MessageEntity entity = null;
        if (TextUtils.isEmpty(content))
            entity = null;
        else {
            MessageEntity msg = new MessageEntity();
            msg.setText(content);
            entity = setMsgBaseInfo(msg, type);
        }
        return entity;
    }

    /**
     * 构造文本消息实体的基础内容
     *
     * @param msg
     * @param type
     * @return
     */
    private MessageEntity setMsgBaseInfo(MessageEntity msg, General.ETextType type) {
        // Stamps an outgoing message with the current time, the owner as sender and user, the peer
        // as recipient and session, normal chat type, state 1 and the user's bubble id as a
        // string. Returns null when the owner or peer is unknown.
        if (msg != null && ownerId != null && userId != 0) {
            msg.setIsSend(true);
            long createTime = System.currentTimeMillis();

            msg.setTime(createTime);

            msg.setFromID(Long.valueOf(ownerId));
            msg.setToID(userId);
            msg.setUserID(Long.valueOf(ownerId));
            msg.setChatType(General.EChatType.ECT_NORMAL);
            msg.setTextType(type);
            msg.setMessageState(1);
            msg.setSessionId(userId);
            int bubble = getBubbleId();
            msg.setBubble("" + bubble);

        } else {
            msg = null;
        }
        return msg;
    }

    /**
     * 设置媒体消息 图片
     *
     * @param msg
     * @param type
     * @param status
     * @return
     */
    private MessageEntity setMediaMsgBaseInfo(MessageEntity msg,
                                              General.ETextType type, int status) {
        // Same stamping as setMsgBaseInfo, but the initial state comes from the caller: 0 for new
        // and retried media.
        if (msg != null && ownerId != null && userId != 0) {
            msg.setIsSend(true);
            long createTime = System.currentTimeMillis();

            msg.setTime(createTime);
            msg.setFromID(Long.valueOf(ownerId));
            msg.setToID(userId);
            msg.setUserID(Long.valueOf(ownerId));
            msg.setChatType(General.EChatType.ECT_NORMAL);
            msg.setTextType(type);
            msg.setMessageState(status);
            msg.setSessionId(userId);
            int bubble = getBubbleId();
            msg.setBubble("" + bubble);
        } else {
            msg = null;
        }
        return msg;
    }

    /**
     * 根据snapState更新消息状态
     *
     * @param msgkey
     */
    private void updateSnapState(long msgkey) {
        // Sets snapState 1 on the first item with this key. When that item is the last in the
        // list, the session summary is rewritten from it.
        int position = 0;
        MessageEntity msg = null;
        try {
            for (int i = 0; i < msgList.size(); i++) {
                msg = msgList.get(i);
                if (msg.getSmsKey() == msgkey) {
                    msg.setSnapState(1);
                    position = i;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        if (position == (msgList.size() - 1)) {
            updateDelSession(msg, position);
        }
    }

    /**
     * 根据msgId更新消息状态和smsKey
     *
     * @param enty
     */
    private void updateItemState(MessageEntity enty) {
        // Copies the new state and server key onto the first item whose msgID matches, then
        // redraws. Errors are only logged.
        String msgId = enty.getMsgID();
        int state = enty.getMessageState();
        long smskey = enty.getSmsKey();

        try {
            for (MessageEntity msg : msgList) {
                if (msg.getMsgID().equals(msgId)) {
                    msg.setMessageState(state);
                    msg.setSmsKey(smskey);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * 更新已读消息
     *
     * @param keys
     * @param state
     */
    public void updateItemsState(ArrayList<String> keys, int state) {
        // Moves every item in state 2 to state 3 and redraws.
        try {
            for (MessageEntity msg : this.msgList) {
                if (msg.getMessageState() == 2) {
                    msg.setMessageState(3);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * 根据messageID更新消息状态
     *
     * @param msgId
     * @param state
     */
    private void updateMsgState(String msgId, int state) {
        // Every item with this msgID is updated, not only the first one.
        try {
            for (MessageEntity msg : msgList) {
                if (msg.getMsgID().equals(msgId)) {
                    msg.setMessageState(state);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * 数据改变
     *
     * @param msg
     */
    private void onDataChange(MessageEntity msg) {
        // Appends an incoming message and queues its key. The key is acknowledged now if the
        // screen is resumed, otherwise it waits for onResume. The session's unread count is then
        // reset either way.
        if (msg != null) {
            this.addItem(msg);
            this.addUnreadKey(msg);
            adapter.notifyDataSetChanged();
            scrollToBottomListItem();
            if (onResume) {
                this.ackUnreadMsgs(userId, unReadKeyList);
            }
            upChatSessionUnReadCount();
        }
    }

    /**
     * 已读消息发送
     *
     * @param fromId
     * @param keys
     */
    public void ackUnreadMsgs(long fromId, ArrayList<Long> keys) {
        // Nothing happens for peer 0 or an empty key list. Otherwise the notification list for the
        // session is dropped, the keys are reported to the server and marked read in the DB, and
        // unReadKeyList is cleared.
        if (!((fromId == 0) || (keys == null || keys.size() <= 0))) {
            String sessionId = fromId + "";
            IMUnreadMsgManager.instance().popUnreadMsgList(sessionId);
            IMMessageRevManager.instance().ackUnreadMsgs(fromId, keys);
            L.d("unReadKeyList size" + this.unReadKeyList.size());
            MsgDBHelper.instance(this).updateMsgStatusRead(keys);
            // keys is usually unReadKeyList itself, so clearing happens only after both the server
            // report and the DB update have read it.
            this.unReadKeyList.clear();
        }
    }

    /**
     * 滚动到最下面
     */
    private void scrollToBottomListItem() {
        // Selects a position past the last message so the list ends at the newest row.
        if (listView != null) {
            listView.setSelection(adapter.getCount() + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * The send button is enabled only when the box has any text, spaces included; sendText still
     * ignores blank input.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.scrollToBottomListItem();
        if (s.length() > 0) {
            this.sendBtn.setEnabled(true);
        } else {
            this.sendBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * MessageNotifyCenter may call this from any thread, so the data is handed to handler, which
     * touches the list on the thread that created the activity.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            Message msg = Message.obtain();
            msg.obj = data;
            handler.sendMessage(msg);
        }

    }

    /**
     * The observer is removed first, so no event reaches the lists after they are set to null
     * below.
     */
    @Override
    protected void onDestroy() {
        MessageNotifyCenter.getInstance().deleteObserver(this);
        adapter.deleteObserver();
        // Clears the download manager's listener only if it is still this instance's, so a newer
        // chat screen keeps receiving sticker events.
        if (sEmoDownloadListener != null && sEmoDownloadListener == emoDownloadListener) {
            EmotionDownloadManager.instance().setEmoticonDownloadListener(null);
            sEmoDownloadListener = null;
        }

        if (msgList != null) {
            msgList.clear();
            msgList = null;
        }
        if (unReadKeyList != null) {
            unReadKeyList.clear();
            unReadKeyList = null;
        }
        if (tags != null) {
            tags.clear();
            tags = null;
        }
        if (mPics != null) {
            mPics.clear();
            mPics = null;
        }
        if (mSelectedPics != null) {
            mSelectedPics.clear();
            mSelectedPics = null;
        }
        EmoticonUtils.get().release();
        super.onDestroy();
    }

    /**
     * 选择表情
     */
    private void setEmotionSelection(String tag) {
        // Shows the sticker page for a tag and hides the current one. A missing fragment is
        // created and added under its tag. A cached fragment for the tag that was just downloaded
        // is replaced, which clears the download state and the tag list. Otherwise the cached
        // fragment is shown again.
        if (!TextUtils.isEmpty(tag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (curEmoticonFrag != null) {
                // When the current page belongs to the package that just changed, it is forgotten
                // instead of hidden, because it is replaced below.
                if (tag.equals(curDownTag)) {
                    curEmoticonFrag = null;
                } else {
                    ft.hide(curEmoticonFrag);
                }
            }
            EmoFragment fragment = (EmoFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = EmoFragment.get(tag);
                fragment.setOnEmoGridViewItemClickListener(emoticonOnEmoGVItemClickListener);
                ft.add(R.id.emo_container, fragment, tag);
            } else {
                if (tag.equals(curDownTag)) {
                    curDownTag = null;
                    lastTabIndex = -1;
                    tags.clear();
                    ft.remove(fragment);
                    fragment = EmoFragment.get(tag);
                    fragment.setOnEmoGridViewItemClickListener(emoticonOnEmoGVItemClickListener);
                    ft.add(R.id.emo_container, fragment, tag);
                } else {
                    fragment.show(true);
                    ft.show(fragment);
                }

            }
            curEmoticonFrag = fragment;
            // Committing while allowing state loss lets tab switches run even after the activity
            // has saved its state, such as after a download callback.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 普通表情被点击
     */
    public void onEmojiGridViewClick(int facesPos, int viewIndex,
                                     int pageItemCount) {
        // The last cell of each page is the delete key. Its position is (viewIndex + 1) *
        // pageItemCount, capped at the number of emojis. For example, with 21 cells per page, page
        // index 1 gives 42; with only 30 emojis it is capped to 30, so facesPos 30 means delete.
        int deleteId = (viewIndex + 1) * pageItemCount;
        int size = EmoticonUtils.get().getDefaultEmojis().size();
        if (size == 0)
            return;
        if (deleteId > size)
            deleteId = size;

        if (deleteId == facesPos) { // 最后一个位置点击----表情的删除键
            int selection = msgEdt.getSelectionStart();
            String text = msgEdt.getText().toString();
            // If the text from the cursor-1 position is exactly "]", which only happens when the
            // cursor is at the end, everything from the last "[" to the cursor is removed. For
            // "hi[smile]" with the cursor at 9 this deletes 2..9 and leaves "hi". Otherwise one
            // character before the cursor is removed.
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    msgEdt.getText().delete(start, end);
                    return;
                }
                msgEdt.getText().delete(selection - 1, selection);
            }
        } else { // 表情选中

            // Positions past the emoji list, for example empty cells on the last page, are
            // ignored.
            if (facesPos >= size)
                return;

            EmotionModle em = (EmotionModle) EmoticonUtils.get().getDefaultEmojis()
                    .get(facesPos);
            int resId = em.getId();
            String character = em.getEmoticonName();
            SpannableString spannableString = EmojiParseUtil.addFace(
                    MessageActivity.this, resId,
                    character);
            msgEdt.append(spannableString);
            // Each emoji use is recorded in the sticker history table for the history tab. Its
            // name is also stored as both local and gif URL.
            if (resolver != null) {
                ContentValues values = new ContentValues();
                values.put("uid", ownerId);
                values.put("emo_id", String.valueOf(resId));
                values.put("emo_name", character);
                values.put("emo_file", em.getEmoticonFile());
                values.put("epkg_pkg_name", "emoticon_emoji");
                values.put("local_url", character);
                values.put("emo_gif_url", character);
                values.put("datetime", System.currentTimeMillis());
                resolver.insert(
                        DBConstants.EMOTICON_HISTORY_INSERT_URI,
                        values);
            }
        }
        // 将光标设置到新增完表情的右侧
        Editable edtable = msgEdt.getText();
        // Moves the cursor to the end after inserting, so the next emoji lands after this one.
        int position = edtable.length();
        Selection.setSelection(edtable, position);
    }

    /**
     * 表情包GIF被点击
     *
     * @param facesPos
     * @param viewIndex
     * @param pageItemCount
     * @param epkg_pkg_name
     */
    public void onEmotGridViewClick(int facesPos, int viewIndex,
                                    int pageItemCount, String epkg_pkg_name) {
        // Looks up the sticker in the package's list by facesPos. A null entry ends the call
        // before anything is recorded or sent.
        EmotionModle em = EmoticonUtils.get().getExistEmoticons()
                .get(epkg_pkg_name).get(facesPos);
        if (em == null)
            return;
        String emoticonId = em.getEmoticonId();
        String character = em.getEmoticonName();
        String emoticonFile = em.getEmoticonFile();
        String url = em.getEmoticonUrl();

        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("uid", ownerId);
            values.put("emo_id", emoticonId);
            values.put("emo_name", character);
            values.put("emo_file", emoticonFile);
            values.put("epkg_pkg_name", epkg_pkg_name);
            // The history entry points at the local preview image path: base/package/id.png.
            values.put(
                    "local_url",
                    EmoticonUtils.get().getEmoticonBasePath() + File.separator
                            + epkg_pkg_name + File.separator + emoticonId
                            + ".png");
            values.put("emo_gif_url", url);
            values.put("datetime", System.currentTimeMillis());
            resolver.insert(DBConstants.EMOTICON_HISTORY_INSERT_URI,
                    values);
        }
        sendEmoGif(emoticonId, character, emoticonFile, epkg_pkg_name, url);
    }

    /**
     * 发送表情包GIF消息
     *
     * @param emo_id
     * @param emo_name
     * @param emo_file
     * @param epkg_pkg_name
     * @param emo_gif_url
     */
    private void sendEmoGif(String emo_id, String emo_name, String emo_file, String epkg_pkg_name, String emo_gif_url) {
        // The sticker goes out as a JSON text message with these five keys. The receiving side
        // must read the same key names.
        JSONObject json = new JSONObject();
        try {
            json.put("emoticonId", emo_id);
            json.put("emoticonName", emo_name);
            json.put("emoticonFile", emo_file);
            json.put("emoticonUrl", emo_gif_url);
            json.put("emotionPackageName", epkg_pkg_name);
            sendEmot(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks from every sticker page come here. "emoticon_emoji" cells edit the input box; every
     * other package's cell sends a sticker message at once.
     */
    private final EmoFragment.OnEmoGridViewItemClickListener emoticonOnEmoGVItemClickListener = new EmoFragment.OnEmoGridViewItemClickListener() {

        @Override
        public void onItemClick(int facesPos, int viewIndex, int pageItemCount, String epkg_pkg_name) {
            if ("emoticon_emoji".equals(epkg_pkg_name)) {// 表情
                onEmojiGridViewClick(facesPos, viewIndex, pageItemCount);
            } else {// gif 切换动图
                onEmotGridViewClick(facesPos, viewIndex, pageItemCount, epkg_pkg_name);
            }
        }

        @Override
        public void onHistoryClick(long _id, final String emo_id, final String emo_name, final String emo_file,
                                   final String epkg_pkg_name, final String emo_gif_url) { // 历史表情
            // The history row is updated with the owner id and row id before the sticker is used
            // again.
            if (dao != null) {
                dao.updateEpkgs(ownerId, String.valueOf(_id));
            }
            // Emoji history entries store the resource id as a string, so emo_id must parse as an
            // int here.
            if ("emoticon_emoji".equals(epkg_pkg_name)) {
                SpannableString spannableString = EmojiParseUtil.addFace(
                        MessageActivity.this, Integer.parseInt(emo_id), emo_name);
                msgEdt.append(spannableString);
                Editable edtable = msgEdt.getText();
                int position = edtable.length();
                Selection.setSelection(edtable, position);
            } else {
                sendEmoGif(emo_id, emo_name, emo_file, epkg_pkg_name, emo_gif_url);
            }
        }

    };
    @Override
    public void onRefresh() {
        // Posted to the list so the load runs after the current layout pass. The older page goes
        // in at the top, and the previous first row stays in view. For example, with 20 items and
        // a 30-item page, the new count is 50 and the selection is 50 - 20 = 30.
        listView.post(new Runnable() {
            @Override
            public void run() {
                List<MessageEntity> historyMsgInfo = loadHistory();
                if (!historyMsgInfo.isEmpty()) {
                    int position = adapter.getCount();
                    addItems(true, historyMsgInfo);
                    addUnreadKeys(historyMsgInfo);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - position);
                    ackUnreadMsgs(userId, unReadKeyList);
                }
                // stopRefresh runs even when no older messages exist, so the header always closes.
                listView.stopRefresh();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel or the keyboard. Only a second press leaves the screen.
        if (llBottomFuncPanel.getVisibility() == View.VISIBLE || !isHidekeyboard) {
            resetBottomView(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Left empty because pull-up loading is turned off in initView.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onheadClick(int type) {
        goHisHomePage(type);
    }

    /**
     * Serves both the function buttons and the sticker tabs, and reacts only to the button being
     * checked. Sticker tabs use ids 0, 1, 2, ..., fall to the default branch and are told apart by
     * their String tag.
     */
    private CompoundButton.OnCheckedChangeListener emoticonCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb_voice:// 声音
                        changeFuncPanel(1);
                        break;
                    case R.id.rb_pic:// 图片
                        changeFuncPanel(2);
                        break;
                    case R.id.rb_camera:// 相机
                        changeFuncPanel(3);
                        break;
                    case R.id.rb_gift:// 礼物
                        changeFuncPanel(5);
                        break;
                    case R.id.rb_bubble:// 泡泡
                        changeFuncPanel(6);
                        break;
                    case R.id.rb_emo:// 表情
                        changeFuncPanel(4);
                        break;
                    default:
                        Object obj = buttonView.getTag();
                        if (obj != null && obj instanceof String) {
                            setEmotionSelection(obj.toString());
                        }
                        break;
                }
            }
        }
    };

    /**
     * Resends a failed image or voice message that has a msgID. setRetryMediaInfo first swaps the
     * list item for a fresh one. Images then need a new upload sign; voice files upload directly.
     */
    private void retryMediaSend(final MessageEntity msg) {
        String msgId = msg.getMsgID();
        if (msgId != null) {
            if (msg.getTextType() == General.ETextType.ETT_IMAGE) { // 图片重发

                final MessageEntity reSendMsg = setRetryMediaInfo(msg);
                AppApis.getUploadSignIM(String.valueOf(101), "jpg", new ResponseListener() {

                    @Override
                    public void onSuccess(String url, Object obj) {
                        L.syso("Message Act onSuccess");
                        SignListBean signList = (SignListBean) obj;
                        if (null != signList && null != signList.getList() && signList.getList().size() > 0) {
                            SignEntity imageSignEntity = signList.getList()
                                    .get(0);
                            if (mMediaContraller != null) {
                                mMediaContraller.uploadImageFile(
                                        imageSignEntity,
                                        reSendMsg.getImagePath(),
                                        reSendMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String url, String error) {
                        L.syso("Message Act onFailure");
                        uploadFail(reSendMsg);
                    }
                });
            } else if (msg.getTextType() == General.ETextType.ETT_YUYIN) {// 声音重发
                // Voice retries reuse the recorded file path and duration copied into the new
                // message.
                MessageEntity reSendMsg = setRetryMediaInfo(msg);
                if (mMediaContraller != null) {
                    mMediaContraller.uploadVoiceFile(reSendMsg.getVoicePath(), reSendMsg);
                }
            }
        }
    }

    /**
     * Builds a new media message from the failed one: paths and voice time are copied, and the new
     * message gets status 4, fresh sender fields and state 0. The old one is removed from the list
     * and the DB, and the new one is appended, shown and registered with the send manager. The
     * caller does the upload.
     */
    private MessageEntity setRetryMediaInfo(MessageEntity msg) {
        MessageEntity reSendMsg = new MessageEntity();
        if (msg.getTextType() == General.ETextType.ETT_IMAGE) {// 图片
            reSendMsg.setImagePath(msg.getImagePath());
            reSendMsg.setThumbPath(msg.getThumbPath());
            reSendMsg.setMediaDownloadStatus(4);
        } else if (msg.getTextType() == General.ETextType.ETT_YUYIN) {// 声音
            reSendMsg.setVoicePath(msg.getVoicePath());
            reSendMsg.setVoiceTime(msg.getVoiceTime());
            reSendMsg.setMediaDownloadStatus(4);
        }
        // ownerId and userId must be set here, otherwise the base fields stay empty.
        setMediaMsgBaseInfo(reSendMsg, msg.getTextType(), 0);
        msgList.remove(msg);
        MsgDBHelper.instance(this).deleteMsg(msg.getMsgID());
        if (msg != null) {
            addItem(reSendMsg);
            adapter.notifyDataSetChanged();
            scrollToBottomListItem();
            IMMessageSendManager.instance().handleSendMsg(reSendMsg);

        }
        return reSendMsg;

    }

    /**
     * For non-media messages, setMsgBaseInfo restamps the same entity with a new time and state 1.
     * It is deleted from the DB under its msgID, moved to the end of the list and sent again.
     */
    private void retrySend(MessageEntity msg) {
        String msgId = msg.getMsgID();
        if (msgId != null) {
            MessageEntity reSendMsg = new MessageEntity();
            reSendMsg.setText(msg.getText());
            reSendMsg = setMsgBaseInfo(msg, msg.getTextType());
            msgList.remove(msg);
            MsgDBHelper.instance(this).deleteMsg(msgId);
            if (msg != null) {
                addItem(reSendMsg);
                adapter.notifyDataSetChanged();
                scrollToBottomListItem();
                IMMessageSendManager.instance().sendText(reSendMsg);
            }

        }

    }

    /**
     * 重新发送
     */
    @Override
    public void onRetrySend(final MessageEntity msg) {
        // Asks for confirmation first. Image and voice messages go through the upload path, and
        // all other types through text resend.
        DialogAlert dailog = new DialogAlert(this);
        dailog.show();
        dailog.setContent("是否重新发送该消息");
        dailog.setCancelButton(getResources().getString(R.string.cancle), null);
        dailog.setOKButton(getResources().getString(R.string.ok), new DialogAlert.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                General.ETextType type = msg.getTextType();
                if (type == General.ETextType.ETT_IMAGE || type == General.ETextType.ETT_YUYIN) {// 媒体消息
                    retryMediaSend(msg);
                } else {
                    retrySend(msg);
                }
            }
        });
    }

    /**
     * 重置底部panel面板显示
     *
     * @param hidekeyboard
     */
    private void resetBottomView(boolean hidekeyboard) {
        // Hides the panel and clears the radio group. Since a checked button fires its listener
        // only on change, clearing lets the same panel button open its panel again next time.
        llBottomFuncPanel.setVisibility(View.GONE);
        rgFuncGroup.clearCheck();
        rgFuncGroup.check(-1);
        isHidekeyboard = true;
        // Focus returns to the input box. The keyboard is hidden only when asked, so tapping the
        // input can keep it open.
        msgEdt.setFocusable(true);
        msgEdt.requestFocus();
        if (hidekeyboard)// 隐藏键盘
            inputManager.hideSoftInputFromWindow(msgEdt.getWindowToken(), 0);
        // 还原图片选项
        if (mSelectedPics != null) {
            // Any picture selection is dropped, and the strip scrolls back to its first image.
            mSelectedPics.clear();
            updateSelectedSize(mSelectedPics.size());
        }
        if (mPicAdapter.getCount() > 0) {
            hlvPic.setSelection(0);
            mPicAdapter.notifyDataSetChanged();// 刷新item
        }
    }

    // 初始化表情
    private void initEmoticon(boolean isSort) {
        // Rebuilds all sticker tabs: emoji with id 0, history with id 1, installed packages from
        // id 2, and the settings entry last. When packages exist, their cached fragments are
        // removed so they reload, and the remembered tab, or else the first tab, is checked.
        // Checking a tab opens its page through emoticonCheckedListener.
        rgEmoticonGroup.removeAllViews();
        rgEmoticonGroup.clearCheck();

        // 普通表情
        DrawableLeftCenterRadioButton emoji = this.getRadioButton(
                R.drawable.icon_emoji, "emoticon_emoji", dp60);
        emoji.setId(0);
        rgEmoticonGroup.addView(emoji);
        // 历史表情
        DrawableLeftCenterRadioButton history = this.getRadioButton(
                R.drawable.icon_emotion_history, "emoticon_history", dp60);
        history.setId(1);
        rgEmoticonGroup.addView(history);
        // GIF表情
        initEmoticonGif();
        // 设置
        initEmoticonSetting();

        // 表情包有变动时，移除旧的表情fragment
        if (tags != null && tags.size() > 0) {
            // History is always added to the tags to remove. Emoji is removed too unless isSort is
            // set.
            try {
                tags.add(0, "emoticon_history");
                if (!isSort) {
                    tags.add(0, "emoticon_emoji");
                }
                if (curEmoticonFrag != null) {
                    curEmoticonFrag = null;
                }
                if (fragmentManager != null) {
                    for (String tag : tags) {
                        // Each tag gets its own transaction, so a missing fragment only yields an
                        // empty commit.
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        EmoFragment fragment = (EmoFragment) fragmentManager
                                .findFragmentByTag(tag);
                        if (fragment != null)
                            ft.remove(fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Checks the tab of the package that just changed when it is still a radio button.
            // Otherwise the emoji tab is checked.
            if (lastTabIndex != -1) {
                View view = rgEmoticonGroup.getChildAt(lastTabIndex);
                if (view instanceof DrawableLeftCenterRadioButton) {
                    rgEmoticonGroup.check(view.getId());
                } else {
                    rgEmoticonGroup.check(rgEmoticonGroup.getChildAt(0).getId());
                }
            } else {
                rgEmoticonGroup.check(rgEmoticonGroup.getChildAt(0).getId());
            }
            // The download state is consumed here, so later tab clicks reuse cached fragments.
            curDownTag = null;
            lastTabIndex = -1;
            tags.clear();
        } else {
            rgEmoticonGroup.check(rgEmoticonGroup.getChildAt(0).getId());
        }
    }

    private void initEmoticonGif() {
        // Packages keep the LinkedHashMap's insertion order, so tab ids and indexes match their
        // order on screen.
        LinkedHashMap<String, ArrayList<EmotionModle>> emoticons = EmoticonUtils
                .get().getExistEmoticons();
        if (emoticons != null && emoticons.size() > 0) {
            Iterator<String> its = emoticons.keySet().iterator();
            int index = 2;
            while (its.hasNext()) {
                String pkg_name = its.next();
                DrawableLeftCenterRadioButton other = this.getRadioButton(
                        R.drawable.emotion_icon, pkg_name, dp60);
                other.setId(index);
                rgEmoticonGroup.addView(other);
                // The index is recorded only for the package just downloaded or deleted.
                if (pkg_name.equals(curDownTag)) {
                    lastTabIndex = index;
                }
                if (tags != null && !tags.contains(pkg_name)) {
                    tags.add(pkg_name);
                }
                index++;
            }
        }
    }

    private DrawableLeftCenterRadioButton getRadioButton(
            int drawableLeftResId, String tag, int width) {
        // Inflates a fixed-width tab with an icon scaled to dpEmojiW. Emoji, history and "baymax"
        // use bundled icons. Other packages load base/tag/tag.png, fall back to drawableLeftResId
        // when decoding gives no bitmap, and use the emoji icon on any error. The tag identifies
        // the tab for the click listener.
        DrawableLeftCenterRadioButton rb = (DrawableLeftCenterRadioButton) View
                .inflate(this, R.layout.base_emoticon_radiobutton_layout,
                        null);
        rb.setLayoutParams(new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if ("emoticon_emoji".equals(tag)) {
            BitmapDrawable bd = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_emoji, OptEmo));
            bd.setTargetDensity(mDensityDpi);
            bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
            rb.setCompoundDrawables(bd, null, null, null);
        } else if ("emoticon_history".equals(tag)) {
            BitmapDrawable bd = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_emotion_history, OptEmo));
            bd.setTargetDensity(mDensityDpi);
            bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
            rb.setCompoundDrawables(bd, null, null, null);
        } else if ("baymax".equals(tag)) {// 特殊处理
            BitmapDrawable bd = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_emotion_baymax, OptEmo));
            bd.setTargetDensity(mDensityDpi);
            bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
            rb.setCompoundDrawables(bd, null, null, null);
        } else {
            try {
                String icon = EmoticonUtils.get().getEmoticonBasePath()
                        + File.separator + tag + File.separator + tag + ".png";
                BitmapDrawable bd = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeFile(icon, OptEmo));
                // decodeFile returns null for a missing or unreadable file, which leaves the
                // drawable without a bitmap and selects the fallback icon.
                if (bd != null && bd.getBitmap() != null) {
                    bd.setTargetDensity(mDensityDpi);
                    bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
                    rb.setCompoundDrawables(bd, null, null, null);
                } else {
                    bd = new BitmapDrawable(getResources(),
                            BitmapFactory.decodeResource(getResources(),
                                    drawableLeftResId, OptEmo));
                    bd.setTargetDensity(mDensityDpi);
                    bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
                    rb.setCompoundDrawables(bd, null, null, null);
                }
            } catch (Throwable e) {
                BitmapDrawable bd = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_emoji, OptEmo));
                bd.setTargetDensity(mDensityDpi);
                bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
                rb.setCompoundDrawables(bd, null, null, null);
            }
        }
        rb.setTag(tag);
        rb.setOnCheckedChangeListener(emoticonCheckedListener);
        return rb;
    }

    private void initEmoticonSetting() {
        // The settings entry is a TextView, not a radio button, so tapping it opens the settings
        // screen without changing the checked tab.
        DrawableLeftCenterTextView tv = (DrawableLeftCenterTextView) View
                .inflate(this,
                        R.layout.base_emoticon_tv_setting_layout, null);
        tv.setLayoutParams(new ViewGroup.LayoutParams(dp60, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setTag("emoticon_setting");
        tv.setOnClickListener(emoticonClickListener);
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_emotion_setting, OptEmo));
        bd.setTargetDensity(mDensityDpi);
        bd.setBounds(0, 0, dpEmojiW, dpEmojiW);
        tv.setCompoundDrawables(bd, null, null, null);
        rgEmoticonGroup.addView(tv);
    }

    private View.OnClickListener emoticonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof String) {
                // Only the "emoticon_setting" tag starts the settings screen. Its result reaches
                // onActivityResult under FLAG_TO_EMOTION_SETTING.
                if ("emoticon_setting".equals(obj.toString())) {
                    startActivityForResult(new Intent(MessageActivity.this, EmoticonSettingActivity.class), FLAG_TO_EMOTION_SETTING);
                }
            }
        }
    };

    /**
     * Menu positions: -2 opens the profile, -1 asks to unmatch, 1 reports the user. Any other
     * value is ignored.
     */
    @Override
    public void onMenuItemClick(int position) {
        switch (position) {
            case -2:// 进入主页
                goHisHomePage(1);
                break;
            case -1:// 解除匹配
                showDissolveMatchDialogAlert(userId + "");
                break;
            case 1:// 举报
                report();
                break;
        }
    }

    private void report() {
        // The report dialog's result callback is empty, so nothing here changes after reporting.
        DialogBlack dialogBlack = new DialogBlack(this);
        dialogBlack.show();
        dialogBlack.setOnItemSelectListener(userId + "",
                new DialogBlack.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, boolean success) {
                    }
                });
    }

    private boolean forbidUser() {
        // Sends a ForbidUser request with ET_SET for the peer as command 514 over the IM socket.
        // It returns false without sending when no socket exists, and the caller then skips the
        // unmatch.
        ChujianSocketThread messageSocket = IMLoginManager.instance()
                .getChujianSocket();
        if (messageSocket == null) {
            return false;
        } else {
            MessageInfo.ForbidUser user = MessageInfo.ForbidUser.newBuilder().setType(General.ESetType.ET_SET).setForbidUser(userId).build();

            RequestPacket packet = new RequestPacket((short) 514,
                    Long.valueOf(this.ownerId), user.toByteArray());
            messageSocket.sendPacket(packet);
            return true;
        }
    }

    private void showDissolveMatchDialogAlert(final String oid) {
        DialogAlert da = new DialogAlert(this);
        da.show();
        da.setCanceledOnTouchOutside(true);
        da.setTitle("解除匹配");
        da.setContent(R.string.dialog_unmatch_content);
        da.setCancelButton("取消", null);
        da.setOKButton("解除", new DialogAlert.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // 是否拉黑
                if (forbidUser()) {
                    // Unmatching runs only after the forbid request was sent. Its response arrives
                    // in onSuccess or onFailure under DISSOLVE_MATCH, which close this loading
                    // dialog.
                    MessageActivity.this.showLoadingDialog(R.string.dialog_unmatch_loading);
                    AppApis.unMatch(oid, 0, MessageActivity.this);
                }
            }
        });
    }

    /**
     * 发起语音弹起
     *
     * @param event
     */
    private void doVoicePressUp(MotionEvent event) {
        // Skipped after a timeout, because the time-limit event already stopped and sent the
        // recording. Releasing above the button (y < 0) discards it. A recording shorter than 1
        // second shows a toast, and the rest are uploaded once the recorder reports it was
        // prepared.
        if (mMediaContraller != null && !isRecordingTimeout) {
            mMediaContraller.mEndRecorderTime = System.currentTimeMillis();
            mMediaContraller.stopRecord();
            mMediaContraller.releaseWakeLock();
            changeVoiceState(0);
            if (event.getY() < 0) {
                mMediaContraller.discardRecording();
            } else {
                mMediaContraller.mEndRecorderTime = System.currentTimeMillis();
                mMediaContraller.stopRecord();
                try {
                    int voiceTime = mMediaContraller.getRecordVoiceTime();
                    if (voiceTime < 1) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.voice_time_short),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (mMediaContraller.isRecordPrepare()) {
                            uploadVoice(voiceTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "发送失败，请检测服务器是否连接",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 发起语音移动
     *
     * @param event
     */
    private void doVoicePressMove(MotionEvent event) {
        // Keeps the end time current. Past 60 seconds, or after a timeout, the UI is left alone.
        // Otherwise, moving above the button shows the cancel state and moving back shows the
        // recording state.
        if (mMediaContraller == null || vVoiceCountContainer == null || tvVoiceHint == null)
            return;
        mMediaContraller.mEndRecorderTime = System.currentTimeMillis();
        if ((mMediaContraller.getRecordVoiceTime() > 60 || isRecordingTimeout))
            return;
        if (event.getY() < 0) {
            changeVoiceState(2);
        } else {
            changeVoiceState(1);
        }
    }

    /**
     * 发起语音按下
     */
    private void doVoicePressDown() {
        // The timeout flag is cleared before the checks below, so each new press starts fresh.
        isRecordingTimeout = false;
        if (mMediaContraller == null || vVoiceCountContainer == null || tvVoiceHint == null)
            return;
        if (!FileUtils.hasSDCard()) {
            Toast.makeText(this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        try {
            // The wake lock is taken and any playback stopped before recording starts. If starting
            // fails, the UI is reset, the lock released and the partial recording discarded.
            mMediaContraller.acquireWakeLock();
            if (isPlaying) {
                mMediaContraller.stopPlayRecorder();
            }
            changeVoiceState(1);
            mMediaContraller.startRecord();
        } catch (Exception e) {
            e.printStackTrace();
            changeVoiceState(0);
            mMediaContraller.releaseWakeLock();
            mMediaContraller.discardRecording();
            Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传语音文件
     *
     * @param voiceTime
     */
    private void uploadVoice(int voiceTime) {
        // Sends only when the recorded file exists. The message is added to the list before the
        // upload, so it is shown at once.
        if (mMediaContraller != null && mMediaContraller.mRecordFileName != null) {
            File recorderFile;
            try {
                recorderFile = new File(mMediaContraller.mRecordFileName);
            } catch (Exception e) {
                return;
            }
            if (recorderFile.exists()) {
                MessageEntity msg = showVoiceChatView(voiceTime, mMediaContraller.mRecordFileName);
                mMediaContraller.uploadVoiceFile(mMediaContraller.mRecordFileName, msg);
            }
        }
    }

    /**
     * 显示语音消息
     *
     * @param voiceTime
     * @param voicePath
     * @return
     */
    public MessageEntity showVoiceChatView(int voiceTime, String voicePath) {
        // Voice messages carry the file path and duration in seconds and start in state 0 with
        // download status 4. They are registered with the send manager before being shown.
        MessageEntity msg = new MessageEntity();
        msg.setVoicePath(voicePath);
        msg.setVoiceTime(voiceTime);
        msg.setMediaDownloadStatus(4);
        setMediaMsgBaseInfo(msg, General.ETextType.ETT_YUYIN, 0);
        IMMessageSendManager.instance().handleSendMsg(msg);
        if (msg != null) {
            addItem(msg);
        }
        adapter.notifyDataSetChanged();
        scrollToBottomListItem();
        return msg;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The list's first row is not a message, so positions are shifted down by one and the top
        // row is ignored.
        position = position - 1;
        if (position >= 0) {
            MessageEntity msg = msgList.get(position);
            // Type number 1 gets copy and delete options; every other type only gets delete. The
            // long press is always consumed.
            if (msg.getTextType().getNumber() == 1) {
                showCopyAndDelContextMenu(position);
            } else {
                showDelContextMenu(position);
            }
        }
        return true;
    }

    private void showCopyAndDelContextMenu(final int position) {
        DialogContextMenu dialog = new DialogContextMenu(this);
        dialog.show();
        String[] group = {getResources().getString(R.string.copy),
                getResources().getString(R.string.delete)};
        dialog.setItemsTitle(group);
        dialog.setListtener(new DialogContextMenu.DialogOnClickListener() {

            @Override
            public void onItemClick(int i) {
                switch (i) {
                    case 0: {
                        // Copies the message's text to the clipboard through the android.content
                        // ClipboardManager.
                        ClipboardManager cm = (ClipboardManager) AppApplication
                                .getInstance().getSystemService(
                                        android.content.Context.CLIPBOARD_SERVICE);
                        cm.setText(msgList.get(position).getText());
                    }

                    break;
                    case 1:
                        removeItem(position);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private void showDelContextMenu(final int position) {
        DialogContextMenu dialog = new DialogContextMenu(this);
        dialog.show();
        String[] group = { getResources().getString(R.string.delete) };
        dialog.setItemsTitle(group);
        dialog.setListtener(new DialogContextMenu.DialogOnClickListener() {
            @Override
            public void onItemClick(int i) {
                switch (i) {
                    case 0:
                        removeItem(position);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private void removeItem(final int position) {
        // Stops playback first when deleting a voice item while any playback is running. The item
        // is then removed from the list and the DB. If it was the last message (its position
        // equals the new size), the session summary is rewritten.
        MessageEntity msg = msgList.get(position);
        if (msg != null && msgList != null && msgList.size() > 0) {
            if (msg.getTextType() == General.ETextType.ETT_YUYIN && isPlaying
                    && mMediaContraller != null) {// 语音在播放的时候删除了
                mMediaContraller.stopPlayRecorder();
            }
            msgList.remove(msg);
            msgDB.deleteMsg(msg.getMsgID());
            adapter.notifyDataSetChanged();
            if (position == msgList.size()) {// 更新会话
                updateDelSession(msg, position);
            }
        }
    }

    /**
     * 更新结束会话
     */
    private void updateDelSession(MessageEntity msg, int pos) {
        // Defaults describe an empty chat: no text, state 0, type 1 and the deleted message's
        // time. If an earlier message remains at pos - 1, its description, state, type and time
        // are used instead, and send is 1 when it was addressed to the peer.
        String lastContent = "";
        int msgState = 0;
        int send = 0;
        int msgType = 1;
        long time = msg.getTime();
        if (msgList.size() > 0 && pos > 0) {// 非消息删除
            MessageEntity msgLast = msgList.get(pos - 1);
            lastContent = MessageHelper.getInstance().getMessageEntityDescription(msgLast);
            msgState = msgLast.getMessageState();
            msgType = msgLast.getTextType().getNumber();
            time = msgLast.getTime();
            if (msgLast.getToID() == userId) {
                send = 1;
            }
        }
        // The recent-session entry is updated, then an ACTION_UPDATE broadcast lets other screens
        // refresh.
        IMRecentSessionManager.instance().updateSessionById(userId, time, lastContent,
                msgState, send, msgType);
        IMMessageRevManager.instance().broadcast(IMEventType.ACTION_UPDATE);
    }

    private void getUserInfo(final String oid) {
        // Nothing is loaded without network. A cached response for this URL and peer is used
        // first; otherwise the request result arrives in onSuccess under VISITOR_INFO.
        if (NetworkUtils.hasNetwork(this)) {
            String cache = ConfigCache.getUrlCache(Urls.VISITOR_INFO + oid);
            if (cache != null) {
                info = GsonUtils.get().fromJson(cache, UserInfo.class);
                updateUserInfo(info);
            } else { // 请求网络
                AppApis.getUserInfo(oid, this);
            }
        }
    }

    private void updateUserInfo(UserInfo info) {
        // Nothing changes unless both distance and update time are present.
        if (info != null && info.getDistance() != null && info.getUpdate_time() != null) {
            String text = info.getUpdate_time() + "  " + info.getDistance();
            distance.setVisibility(View.VISIBLE);
            distance.setText(text);
            int grade = info.getGlory_grade();
            if (grade > 0) { // 设置荣誉等级
                level.setVisibility(View.VISIBLE);
                level.setTextSize(12);
                level.setLevel(info.getGlory_grade());
            } else
                level.setVisibility(View.GONE);


            String skinBg = null;
            String skinBanner = null;
            if (info.getVip_border_info() != null) {
                skinBg = info.getVip_border_info().getMain_pic();
                skinBanner = info.getVip_border_info().getBanner();
            }


            if (skinBg != null) {
                messageBg.setImageURI(Uri.parse(skinBg));
                // The integer argument picks ImageView.setAlpha(int) on a 0-255 scale, so 64 is
                // about 25% opacity.
                messageBg.setAlpha(64);
            }
            // Title and avatar are refreshed, and event 501 is sent with the new info, when the
            // name or avatar differs from the current one or the banner differs from the "skin"
            // extra.
            if (userName == null || !userName.equals(info.getNickname()) ||
                    avatar == null || !avatar.equals(info.getHead())
                    || changeSkin(skinBanner)) {
                userName = info.getNickname();
                avatar = info.getHead();
                tvTitle.setText(userName);
                adapter.setAvatar(avatar);
                adapter.notifyDataSetChanged();

                Bundle bd = new Bundle();
                bd.putInt("method", 501);
                bd.putSerializable("object", info);
                MessageNotifyCenter.getInstance().doNotify(bd);
            }
        }
    }

    private boolean changeSkin(String skinStr) {
        // False when either value is null, so a missing skin never counts as a change.
        return skin != null && skinStr != null && !skin.equals(skinStr);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Routes results by request URL, so every Urls value used here must be a compile-time
        // String constant.
        switch (url) {
            case Urls.VISITOR_INFO: {
                info = (UserInfo) obj;
                if (info != null && info.getStatus() == 1) {
                    updateUserInfo(info);
                    String responseString = GsonUtils.get().toJson(info);
                    // Cached under the same URL-plus-peer key that getUserInfo looks up.
                    ConfigCache.setUrlCache(responseString, Urls.VISITOR_INFO + userId);
                }
            }
            break;
            case Urls.DISSOLVE_MATCH:
                try {
                    this.dismissLoadingDialog();
                    // A status of 1 means success: the local session is deleted and the screen
                    // closes. Any other status, or a parse error, shows the failure toast.
                    JSONObject json = new JSONObject(obj.toString());
                    int state = json.getInt("status");
                    if (state == 1) {
                        T.show(R.string.dissolve_match_success);
                        MessageHelper.getInstance().delectSession(this, userId + "");
                        this.finish();
                    } else {
                        T.show(R.string.dissolve_match_faild);
                    }
                } catch (Exception e) {
                    T.show(R.string.dissolve_match_faild);
                }
                break;
            // The first list creates the strip's adapter; later lists replace its contents.
            case Urls.GET_GIFT_LIST: {//获取礼物列表
                pbGiftLoading.setVisibility(View.GONE);
                GiftListInfo lists = (GiftListInfo) obj;
                if (lists.getStatus() == 1 && !FuncUtils.isEmpty(lists.getList())) {
                    if (mGiftAdapter == null) {
                        mGiftAdapter = new MsgBottomGiftAdapter(this,
                                lists.getList());
                        hlvGift.setAdapter(mGiftAdapter);
                    } else {
                        mGiftAdapter.replaceAll(lists.getList());
                    }
                } else {
                    T.show(lists.getError());
                }
            }
            break;
            case Urls.SET_GIFT: {// 送礼物
                SetGiftInfo setGiftInfo = (SetGiftInfo) obj;
                if (setGiftInfo != null && setGiftInfo.getStatus() == 1) {
                    // After a successful send, the stored balance becomes the server's value, both
                    // dialogs close, a gift message with the returned id is posted, and event 507
                    // is broadcast.
                    SPUtils.Impl.setDiamond(setGiftInfo.getDiamond());
                    setDiamond();
                    if (giftlodingDialog != null) {
                        giftlodingDialog.dismiss();
                    }
                    if (gift != null) {
                        gift.dismiss();
                    }
                    int gift_id = setGiftInfo.getGift_id();
                    sendGift(gift_id + "");
                    Bundle b = new Bundle();
                    b.putInt("method", 507);
                    MessageNotifyCenter.getInstance().doNotify(b);
                }
            }
            break;
            case Urls.GET_GIFT: {// 礼物详情
                GetGiftInfo getGiftInfo = (GetGiftInfo) obj;
                if (getGiftInfo != null && getGiftInfo.getStatus() == 1) {
                    if (giftlodingDialog != null) {
                        giftlodingDialog.dismiss();
                    }
                    if (gift != null) {
                        gift.dismiss();
                    }
                    int type = DialogGift.DIALOG_TYPE_RECEIVE;
                    String uid = getGiftInfo.getUid();
                    // If the gift's sender is the logged-in user, the send-style dialog is shown;
                    // otherwise the receive-style one. A first opening starts in the receiving
                    // state.
                    if (uid.equals(SPUtils.Impl.getUid())) {
                        type = DialogGift.DIALOG_TYPE_SEND;
                    }
                    if (getGiftInfo.getIs_first() == 1) {
                        getGiftInfo.setState(DialogGift.DIALOG_GIFT_STATUS_RECEIVE_ING);
                    }
                    gift = new DialogGift(this, type);
                    gift.show();
                    gift.initUI(getGiftInfo.getState(), getGiftInfo.getGift(),
                            getGiftInfo.getGift_msg(), avatar, userName);
                    gift.setCharisma(getGiftInfo.getGlamour_take());
                    gift.setSendListener(new DialogGift.OnSendListener() {

                        @Override
                        public void onClick(int dialogType, GiftInfo info, String des) {
                            // Only the receive dialog reacts, sending the typed reply as a text
                            // message.
                            if (dialogType == DialogGift.DIALOG_TYPE_RECEIVE) {
                                sendText(des);
                                gift.dismiss();
                            }
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Failures only close the matching loading UI. The DISSOLVE_MATCH case also shows a toast.
     */
    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        switch (url) {
            case Urls.DISSOLVE_MATCH:
                this.dismissLoadingDialog();
                T.show(R.string.dissolve_match_faild);
                break;
            case Urls.GET_GIFT_LIST:
                pbGiftLoading.setVisibility(View.GONE);
                break;
            case Urls.SET_GIFT:
                if (giftlodingDialog != null) {
                    giftlodingDialog.dismiss();
                }
                break;
            case Urls.GET_GIFT:
                if (giftlodingDialog != null) {
                    giftlodingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换功能panel
     *
     * @param index
     */
    private void changeFuncPanel(int index) {
        // While the keyboard is up, this only hides it. The BIGGER resize then calls this method
        // again with the remembered index. For example, tapping gift while typing first hides the
        // keyboard, then opens the gift panel.
        curFuncPanelSelect = index;
        if (curTat == SMALLER) {// 切换回大状态
            inputManager.hideSoftInputFromWindow(msgEdt
                    .getWindowToken(), 0);
        } else {
            switch (index) {
                case 1:// 声音
                    llBottomFuncPanel.setVisibility(View.VISIBLE);
                    llFuncVoice.setVisibility(View.VISIBLE);
                    llFuncPic.setVisibility(View.GONE);
                    llFuncEmo.setVisibility(View.GONE);
                    llFuncGift.setVisibility(View.GONE);
                    break;
                case 2:// 图片
                    llBottomFuncPanel.setVisibility(View.VISIBLE);
                    llFuncVoice.setVisibility(View.GONE);
                    llFuncPic.setVisibility(View.VISIBLE);
                    llFuncEmo.setVisibility(View.GONE);
                    llFuncGift.setVisibility(View.GONE);
                    break;
                case 3:// 相机
                    // Camera and bubble shop open other screens instead of a panel, so the bottom
                    // area is reset first. The camera helper returns the new temp path.
                    this.resetBottomView(true);
                    camTempPath = FuncUtils.takePhotos(this,
                            CameraActivity.class, 1);
                    break;
                case 4:// 表情
                    llBottomFuncPanel.setVisibility(View.VISIBLE);
                    llFuncVoice.setVisibility(View.GONE);
                    llFuncPic.setVisibility(View.GONE);
                    llFuncEmo.setVisibility(View.VISIBLE);
                    llFuncGift.setVisibility(View.GONE);
                    break;
                case 5:// 礼物
                    llBottomFuncPanel.setVisibility(View.VISIBLE);
                    llFuncVoice.setVisibility(View.GONE);
                    llFuncPic.setVisibility(View.GONE);
                    llFuncEmo.setVisibility(View.GONE);
                    llFuncGift.setVisibility(View.VISIBLE);
                    // The gift panel refreshes the balance and loads the gift list the first time
                    // it opens.
                    setDiamond();
                    changeToGift();
                    break;
                case 6:// 泡泡
                    this.resetBottomView(true);
                    Intent in = new Intent(this, BubbleShopActivity.class);
                    startActivityForResult(in, FLAG_TO_ACTIVITY_BUBBLE_SHOP);
                    break;
            }
        }
    }

    /**
     * Drives recording from touches on the voice button: down starts, move updates the cancel
     * hint, up stops or discards. Any other action, such as cancel, discards the recording.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @SuppressLint({ "ClickableViewAccessibility", "Wakelock" })
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doVoicePressDown();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    doVoicePressMove(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    doVoicePressUp(event);
                    return true;
                default:
                    if (mMediaContraller != null) {
                        mMediaContraller.discardRecording();
                    }
                    changeVoiceState(0);
                    return false;
            }
        }

    }

    /**
     * State 0 is idle: the counter is hidden, the icons and text are reset and the overlay
     * removed. State 1 is recording and state 2 is release-to-cancel. Both show the counter and
     * overlay with different icons and hints.
     */
    private void changeVoiceState(int state) {
        switch (state) {
            case 0:
                vVoiceCountContainer.setVisibility(View.INVISIBLE);
                ivVoiceRecording.setImageResource(R.mipmap.btn_im_voice_func_normal);
                ivVoiceLeft.setImageResource(R.mipmap.record_animate_00);
                ivVoiceRight.setImageResource(R.mipmap.record_animate_00);
                tvVoiceCount.setText("0:00");
                tvVoiceHint.setText(R.string.recoding_pressed_to_speak);
                vOverlay.setVisibility(View.GONE);
                break;
            case 1:
                vVoiceCountContainer.setVisibility(View.VISIBLE);
                ivVoiceRecording.setImageResource(R.mipmap.btn_im_voice_func_pressed);
                tvVoiceHint.setText(R.string.recoding_up_to_cancel);
                vOverlay.setVisibility(View.VISIBLE);
                break;
            case 2:
                vVoiceCountContainer.setVisibility(View.VISIBLE);
                ivVoiceRecording.setImageResource(R.mipmap.btn_im_voice_func_cancel);
                tvVoiceHint.setText(R.string.recoding_release_to_cancel);
                vOverlay.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 更新选择照片的数量（文字和按钮）
     *
     * @param size
     */
    private void updateSelectedSize(int size) {
        // The button is disabled with the plain send label when nothing is selected. Otherwise its
        // label includes the count.
        if (size == 0) {
            btnSendPhoto.setEnabled(false);
            btnSendPhoto.setText(R.string.send_message);
        } else {
            btnSendPhoto.setEnabled(true);
            btnSendPhoto.setText(getString(R.string.send_photo, size));
        }
    }

    /**
     * 发送照片
     */
    private void sendPhotos() {
        if (mSelectedPics != null) {
            ArrayList<String> chooseImageList = new ArrayList<String>(mSelectedPics.size());
            // Paths are collected in SparseArray key order, which is the strip position.
            for (int i = 0, size = mSelectedPics.size(); i < size; i++) {
                chooseImageList.add(mSelectedPics.valueAt(i).getPath());
            }
            sendPhotos(chooseImageList);
        }
    }

    /**
     * 发送照片到消息列表和异步抓取sign
     *
     * @param imgs
     */
    private void sendPhotos(final ArrayList<String> imgs) {
        // Adds one image message per path. All type and extension values go in one sign request as
        // comma-joined lists, for example "101,101,101" and "jpg,jpg,jpg" for three images. Sign j
        // is used to upload message j.
        if (imgs != null && imgs.size() > 0) {
            final ArrayList<MessageEntity> msgs = new ArrayList<MessageEntity>(
                    imgs.size());
            StringBuilder type = new StringBuilder();
            StringBuilder endType = new StringBuilder();
            for (int i = 0, size = imgs.size(); i < size; i++) {
                String path = imgs.get(i);
                MessageEntity msg = addImageMessageToChatList(path, 0, false,
                        null);
                type.append(String.valueOf(101));
                endType.append("jpg");
                if (i != (size - 1)) {
                    type.append(",");
                    endType.append(",");
                }
                msgs.add(msg);
            }

            AppApis.getUploadSignIM(type.toString(), endType.toString(), new ResponseListener() {

                @Override
                public void onSuccess(String url, Object obj) {
                    L.syso("getUploadSign onSuccess");
                    SignListBean signList = (SignListBean) obj;
                    if (null != signList && null != signList.getList()) {
                        ArrayList<SignEntity> signs = signList.getList();
                        for (int j = 0, s = signs.size(); j < s; j++) {
                            uploadImageMsg(signs.get(j), msgs.get(j));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String url, String error) {
                    // A failed sign request marks every image of the batch as failed.
                    for (MessageEntity mm : msgs) {
                        uploadFail(mm);
                    }
                    L.syso("getUploadSign onFailure");
                }
            });
        }
        // The selection is cleared whether or not anything was sent, which resets the button and
        // the strip.
        mSelectedPics.clear();
        updateSelectedSize(0);
        if (mPicAdapter != null)
            mPicAdapter.notifyDataSetChanged();
    }

    /**
     * 切换到礼物界面
     */
    private void changeToGift() {
        // The list is fetched only once. After the adapter exists, the spinner is just hidden.
        if (mGiftAdapter == null) {
            // 网络请求
            pbGiftLoading.setVisibility(View.VISIBLE);
            AppApis.getGiftList(this);
        } else {
            pbGiftLoading.setVisibility(View.GONE);
        }
    }

    /**
     * @return 当前用户的气泡id
     */
    private int getBubbleId() {
        // The bubble id is looked up for the logged-in user at each send, so the bubble in use at
        // that moment is stamped on the message.
        if (bubbleManager == null) {
            bubbleManager = new BubbleManager();
        }
        return bubbleManager.getUserBubble(this, SPUtils.Impl.getUid());
    }

    /**
     * 设置钻石数量
     */
    private void setDiamond() {
        // Shows the balance stored in preferences. It is updated by the gift-send result.
        tvDiamond.setText(String.valueOf(SPUtils.Impl.getDiamond()));
    }

    /**
     * Opens the send dialog for the chosen gift. Confirming shows a progress dialog and sends the
     * request, whose result comes back in onSuccess or onFailure under SET_GIFT.
     */
    private void showSendGiftDialog(int dialogType, int status, GiftInfo info, String des, String head, String name) {
        gift = new DialogGift(this, dialogType);
        gift.show();
        gift.initUI(status, info, des, head, name);
        gift.setSendListener(new DialogGift.OnSendListener() {
            @Override
            public void onClick(int dialogType, GiftInfo info, String des) {
                giftlodingDialog = new DialogProgress(MessageActivity.this);
                giftlodingDialog.show();
                giftlodingDialog.setMsg("正在加载中...");
                AppApis.setGift(userId + "", info.getId(), des, MessageActivity.this);
            }
        });
    }

    @Override
    public void onGiftOpen(String gift_id) { //礼物详情
        // The gift details arrive in onSuccess under GET_GIFT, which closes this progress dialog
        // and opens the gift dialog.
        giftlodingDialog = new DialogProgress(this);
        giftlodingDialog.show();
        giftlodingDialog.setMsg("正在加载中...");
        AppApis.getGift(gift_id, this);
    }

    /**
     * 显示充值提示钻石
     */
    private void showDialogTopUpDiamond() {
        // Confirming opens the top-up screen for result, so the balance is refreshed on return.
        final DialogConfirm buy = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_TOP_UP_DIAMOND);
        buy.show();
        buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {

            @Override
            public void onSureClick() {
                startActivityForResult(new Intent(MessageActivity.this,
                                TopUpDiamondActivity.class),
                        FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }
}
