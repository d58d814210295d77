/*
 * Hosts the home screen: a three-page ViewPager under a custom tab strip, a left drawer showing
 * the user's profile, diamonds, VIP state and menu items, and the progress of a snap moment being
 * sent. onCreate must run initView before initListener and initData, because those two fill in
 * views and tab items that initView creates. Events from MessageNotifyCenter arrive through
 * update() and are re-posted to the main-thread handler. The handler reads the int "method" in
 * each Bundle and uses it to refresh the drawer, the tab icons, the unread dot or the snap
 * progress. A snap goes sendMoment → sendSnapImage → uploadImageMsg, then ends in a success or
 * failure state when a send update or timeout event for its message ID arrives. The image path and
 * text saved in SPUtils allow a later retry from the failure state.
 */
package com.brivivan.miao.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.lib.view.roundedimageview.RoundedImageView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.SignEntity;
import com.brivivan.miao.entity.SignListBean;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.service.ChujianIMService;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.manager.PicUploadManager;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.NetUtils;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.adapter.HomeAdapter;
import com.brivivan.miao.ui.adapter.HomeTabProvider;
import com.brivivan.miao.ui.detail.UserInfoActivity;
import com.brivivan.miao.ui.dialog.DialogGuide;
import com.brivivan.miao.ui.dialog.DialogMatch;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.dialog.DialogNotification;
import com.brivivan.miao.ui.fragment.CameraFragment;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.login.NewComerGuideActivity;
import com.brivivan.miao.ui.pay.MyWalletActivity;
import com.brivivan.miao.ui.settings.CityLocationActivity;
import com.brivivan.miao.ui.settings.SettingActivity;
import com.brivivan.miao.ui.update.UpdateInfo;
import com.brivivan.miao.ui.vip.HonorLevelActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.DrawerItemView;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.ui.widget.TabItem;
import com.brivivan.miao.utils.BlurUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.InputMethodUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Observable;
import java.util.Observer;

/**
 * @Title: MainActivity
 * @Description: 主页
 */
public class MainActivity extends BaseActivity implements Observer {

    /**
     * Milliseconds that delayedCloseDrawer waits before it closes the drawer, after a drawer item
     * has started another screen.
     */
    private static final int DRAWER_CLOSE_DELAY_TIME = 300;// 侧拉区域关闭延时时间

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. A returned
     * "changed" flag of true refetches the user info only for the top-up and VIP codes.
     */
    private static final int FLAG_TO_USER_INFO_EDIT = 1;// 当前打开标识：修改个人信息
    private static final int FLAG_TO_ACTIVITY_TOP_UP_DIAMOND = 2;// 当前打开标识：充值钻石
    private static final int FLAG_TO_ACTIVITY_VIP = 3;// 当前打开标识：VIP

    /**
     * Multiplied by the screen width in initView, so a 1080 px wide screen gives an 864 px drawer;
     * onDrawerClosed shrinks the drawer back to that width if it has grown wider.
     */
    private float drawerWidthScale = 0.8f;//侧边拉出宽度占全屏比例
    private int drawerWidth;//侧边拉出宽度

    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private View mTopView;
    private View mTopRightView;
    private SimpleDraweeView ivTopRightIcon;
    private HomeAdapter adapter;
    private ViewPager vPager;

    private HomeTabProvider tabProvider;

    private ImageView ivTopLeftIcon; //侧边栏按钮
    private ImageView ivDrawerTopPicBg; //侧边资料区域图片背景
    private RoundedImageView rivIcon; //顶部区域的头像
    private TextView tvName;
    private HonorLevelView hlvHonorLevel;
    private TextView tvIsVip;
    private TextView tvDiamond;
    private DrawerItemView drawerItemWallet;
    private DrawerItemView drawerItemSetting;
    private DrawerItemView drawerItemVip;
    private DrawerItemView drawerItemHelp;
    private DrawerItemView drawerItemInvite;

    /**
     * Page index last reported by onPageSelected. onBackPressed and the tab click and long-click
     * handlers read it to decide what a gesture does on the current page.
     */
    public int currentPosition = 0;

    private LocationClient mLocationClient;

    private LocationReceiver receiver;

    /**
     * Set by uploadImageMsg and compared by message ID with send-update and timeout events. It is
     * cleared only when a matching send update arrives.
     */
    private MessageEntity snapMessage;  //正在发送的神拍消息
    /**
     * Current user's ID, read in initData. It prefixes the SPUtils keys for the saved snap path
     * and text, and createSnapMessage parses it with Long.valueOf, so a non-numeric ID throws
     * there.
     */
    private String ownerId;

    /**
     * Becomes true when a snap send fails (method 516) and false when sending restarts, succeeds
     * or is cancelled. Tapping tab 2 while on page 1 opens the retry menu only while this is true.
     */
    private boolean mSendSnapFail = false;
    private boolean mSendingMoment = false;

    /**
     * Starts the IM service and registers this activity as an observer before any view setup. This
     * works because update() only posts to the handler, and the handler runs its messages on the
     * main thread after onCreate has returned and the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent service = new Intent(this, ChujianIMService.class);
        startService(service);
        MessageNotifyCenter.getInstance().addObserver(this);

        mFlagShowDefaultFailToast = false;// 不弹出默认的错误提示
        mFlagShowParseFailToast = false;

        initView();
        initListener();
        initData();
        initLocal();
        MobclickAgent.openActivityDurationTrack(false); // 关闭友盟Activity页面时长自动统计

        // Only a launch from the splash screen runs the update check and a fresh user-info fetch;
        // both answers come back through onSuccess.
        boolean fromSplash = getIntent().getBooleanExtra("fromSplash", false);
        if (fromSplash) {
            AppApis.checkUpdate(MainActivity.this);
            getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Each drawer entry that opens another screen then calls delayedCloseDrawer, so the drawer
        // closes 300 ms after the new screen is started. The top-left icon opens the drawer.
        switch (v.getId()) {
            case R.id.iv_top_left_icon:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.ll_diamond:
                Intent topup = new Intent(MainActivity.this, TopUpDiamondActivity.class);
                topup.putExtra("buy_source", 21001);
                startActivityForResult(topup, FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
                delayedCloseDrawer();
                break;

            case R.id.fl_drawer_top:
                Intent editInfo = new Intent(MainActivity.this, UserInfoActivity.class);
                startActivityForResult(editInfo, FLAG_TO_USER_INFO_EDIT);
                delayedCloseDrawer();
                break;

            case R.id.hlv_honor:
                Intent in = new Intent(MainActivity.this, HonorLevelActivity.class);
                in.putExtra("oid", SPUtils.Impl.getUid());
                startActivity(in);
                delayedCloseDrawer();
                break;

            case R.id.tv_is_vip:
                Intent vipIntent = new Intent(MainActivity.this, VipActivity.class);
                vipIntent.putExtra("vip", 21001);
                startActivityForResult(vipIntent, FLAG_TO_ACTIVITY_VIP);
                delayedCloseDrawer();
                break;

            case R.id.drawer_item_wallet:
                Intent wallet = new Intent(MainActivity.this, MyWalletActivity.class);
                startActivity(wallet);
                delayedCloseDrawer();
                break;

            case R.id.drawer_item_setting:
                Intent setting = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(setting);
                delayedCloseDrawer();
                break;
            case R.id.drawer_item_vip:
                Intent vipIn = new Intent(MainActivity.this, VipActivity.class);
                vipIn.putExtra("vip", 21002);
                startActivityForResult(vipIn, FLAG_TO_ACTIVITY_VIP);
                delayedCloseDrawer();
                break;
            case R.id.drawer_item_help:
                Intent guide = new Intent(MainActivity.this, NewComerGuideActivity.class);
                startActivity(guide);
                delayedCloseDrawer();
                break;
            case R.id.drawer_item_invite:
                Intent invite = new Intent(MainActivity.this, InviteActivity.class);
                startActivity(invite);
                delayedCloseDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share results go to UMShareAPI first, and any exception it throws is discarded so the
        // request-code handling below still runs.
        try {
            if (this != null) {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // 忽略分享回调中的异常
        }
        // Only a successful result that carries data is examined. For the top-up and VIP screens,
        // a "changed" extra of true calls getUserInfo, whose answer onSuccess saves and shows
        // through initData.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case FLAG_TO_USER_INFO_EDIT:
                    boolean changed = false;
                    changed = data.getBooleanExtra("changed", false);
                    if (changed) {
                    }
                    break;
                case FLAG_TO_ACTIVITY_TOP_UP_DIAMOND:
                case FLAG_TO_ACTIVITY_VIP:
                    changed = data.getBooleanExtra("changed", false);
                    if (changed) {
                        getUserInfo();
                    }
                    break;
            }

        }
    }

    /**
     * 初始化基本配置
     */
    private void initView() {
        mDrawerLayout = getView(R.id.dl_drawer);
        mTopView = getView(R.id.rl_top_view);

        mTopRightView = getView(R.id.iv_top_right_view);
        ivTopRightIcon = getView(R.id.iv_top_right_icon);

        ivTopLeftIcon = getView(R.id.iv_top_left_icon);
        ivTopLeftIcon.setOnClickListener(this);//侧边栏按钮

        ivDrawerTopPicBg = getView(R.id.iv_drawer_top_pic);
        rivIcon = getView(R.id.iv_icon);
        tvName = getView(R.id.tv_name);
        hlvHonorLevel = getView(R.id.hlv_honor);
        tvIsVip = getView(R.id.tv_is_vip);
        tvDiamond = getView(R.id.tv_diamond);
        drawerItemWallet = getView(R.id.drawer_item_wallet);
        drawerItemSetting = getView(R.id.drawer_item_setting);
        drawerItemVip = getView(R.id.drawer_item_vip);
        drawerItemHelp = getView(R.id.drawer_item_help);
        drawerItemInvite = getView(R.id.drawer_item_invite);
        drawerItemWallet.setIconResId(R.mipmap.icon_drawer_charisma);
        drawerItemWallet.setName(R.string.drawer_item_wallet);
        drawerItemWallet.setDes(R.string.drawer_item_wallet_des);
        drawerItemSetting.setIconResId(R.mipmap.icon_drawer_setting);
        drawerItemSetting.setName(R.string.drawer_item_setting);
        drawerItemSetting.setDes(R.string.drawer_item_setting_des);
        drawerItemVip.setIconResId(R.mipmap.icon_drawer_vip);
        drawerItemVip.setName(R.string.drawer_item_vip);
        drawerItemVip.setDes(R.string.drawer_item_vip_des);
        drawerItemHelp.setIconResId(R.mipmap.icon_drawer_help);
        drawerItemHelp.setName(R.string.drawer_item_help);
        drawerItemHelp.setDes(R.string.drawer_item_help_des);
        drawerItemInvite.setIconResId(R.mipmap.icon_drawer_share);
        drawerItemInvite.setName(R.string.drawer_item_invite);
        drawerItemInvite.setDes(R.string.drawer_item_invite_des);
        initDrawerItemInvite();

        // 侧边拉出容器，匹配侧边拉出宽度
        mDrawerView = getView(R.id.ll_drawer);
        mDrawerView.setOnClickListener(this);
        // The drawer container is sized from the screen width before its first layout, so the
        // drawer opens at drawerWidth and not at the layout's own width.
        drawerWidth = (int) (DensityUtils.SCREEN_WIDTH_PIXELS * drawerWidthScale);
        mDrawerView.getLayoutParams().width = drawerWidth;

        vPager = (ViewPager) getView(R.id.vp_pager);
        // An offscreen page limit of 2 keeps both neighbours of the middle page alive; the scroll
        // handler below casts adapter.getItem(2) to CameraFragment to fade it.
        adapter = new HomeAdapter(getSupportFragmentManager());
        // 设置Viewpager
        vPager.setAdapter(adapter);
        // 默认有三个界面需要预加载
        vPager.setOffscreenPageLimit(2);

        // 设置ViewpagerTab 初始化
        tabProvider = new HomeTabProvider(this);

        // The custom tab provider is set before setViewPager, which builds the tab views through
        // it; tabProvider.getTabItem is used afterwards to restyle those items.
        SmartTabLayout tab = getView(R.id.viewpagertab);
        tab.setCustomTabView(tabProvider);
        tab.setViewPager(vPager);
        // Returning true consumes every touch that reaches the tab layout itself, so the strip's
        // own touch handling never runs; page changes come from the pager or from tab clicks.
        tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Drives all home-screen animation from the scroll position: position is the left page of
        // the pair on screen, and positionOffset goes from 0 to 1 as the next page slides in.
        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // 1.左右图标透明度变换
                if (positionOffset > 0) {
                    // Cross-fades the two tabs being scrolled between. For example, position 0 at
                    // offset 0.25 gives tab 0 alpha 0.75 and tab 1 alpha 0.25. At offset 0 only
                    // the current tab is set, to full alpha.
                    tabProvider.getTabItem(position).setTabAlpha(1 - positionOffset);
                    tabProvider.getTabItem(position + 1).setTabAlpha(positionOffset);
                } else {
                    tabProvider.getTabItem(position).setTabAlpha(1 - positionOffset);
                }

                // 2.缩放比例变换
                float scale = 0.2f;// 缩放系数

                // Only between pages 0 and 1: at offset 0.25, tab 0 scales to 1 - 0.2 × 0.25 =
                // 0.95 and tab 1 to 1 - 0.2 × 0.75 = 0.85. Settled on page 0, tab 0 is at 1.0 and
                // tab 1 at 0.8.
                if (position == 0) {
                    float scaleLeft = 1 - scale * (positionOffset);
                    TabItem left = tabProvider.getTabItem(position);
                    left.setScaleX(scaleLeft);
                    left.setScaleY(scaleLeft);
                    float scaleRight = 1 - scale * (1 - positionOffset);
                    TabItem right = tabProvider.getTabItem(position + 1);
                    right.setScaleX(scaleRight);
                    right.setScaleY(scaleRight);
                }

                // 3.左上侧边栏按钮位移和透明度变化
                if (position == 0) {
                    // The drawer button fades and slides left as page 1 comes in. At offset 0.5 it
                    // has alpha 0.5 and is shifted by its own width; on pages 1 and 2 it is
                    // invisible.
                    ivTopLeftIcon.setAlpha(1 - positionOffset);
                    ivTopLeftIcon.setTranslationX(-ivTopLeftIcon.getWidth() * 2 * positionOffset);

                } else {
                    ivTopLeftIcon.setAlpha(0);
                }

                // 4.顶部View透明度差值变化
                if (position == 1) {
                    // The top bar fades out while moving from page 1 to page 2, is gone on page 2,
                    // and is fully shown on page 0. The camera fragment's alpha rises with the
                    // offset over the same stretch and is 1 on page 2.
                    mTopView.setAlpha(1 - positionOffset);
                    mTopView.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    mTopView.setAlpha(0);
                    mTopView.setVisibility(View.GONE);
                } else {
                    mTopView.setAlpha(1);
                    mTopView.setVisibility(View.VISIBLE);
                }

                // 5.右上发送中头像的可见性处理
                if (position == 1 && positionOffset == 0) {
                    // The top-right sending avatar is visible only when the pager has settled
                    // exactly on page 1; any offset, or any other page, makes it transparent.
                    mTopRightView.setAlpha(1);
                } else {
                    mTopRightView.setAlpha(0);
                }

                // 6.摄像页面透明度渐变处理
                if (position == 1 && positionOffset > 0) {
                    ((CameraFragment) adapter.getItem(2)).setAlpha(positionOffset);
                } else if (position == 2) {
                    ((CameraFragment) adapter.getItem(2)).setAlpha(1);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The only place currentPosition changes; the scroll callbacks above do not depend
                // on it.
                currentPosition = position;
            }
        });

        tab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public boolean onTabClicked(final int position) {
                // Tapping tab 0 while already on page 0 opens the city location screen only when
                // roaming is on. Tapping tab 2 from page 1 after a failed snap opens the retry
                // menu and returns true. Every other tap returns false.
                if (position == 0 && currentPosition == 0) {
                    if (getRoamingState()) {
                        startActivity(new Intent(MainActivity.this, CityLocationActivity.class));
                    }
                } else if (position == 2 && currentPosition == 1) {
                    if (mSendSnapFail) {
                        retrySnapChat();
                        return true;
                    }
                }
                return false;
            }
        });
        tab.setOnTabLongClickListener(new SmartTabLayout.OnTabLongClickListener() {
            @Override
            public void onTabLongClicked(final int position) {
                // Long-pressing tab 1 on page 1 flips the per-user "setting_contacts" flag. If the
                // flag was false, this notifies 509, the handler shows the hide icon, and true is
                // stored. If it was true, it notifies 510 and stores false.
                if (position == 1 && currentPosition == 1) {
                    boolean state = SPUtils.getBoolean(SPUtils.Impl.getUid() + "setting_contacts", false);
                    Bundle b = new Bundle();
                    b.putInt("method", state ? 510 : 509);
                    MessageNotifyCenter.getInstance().doNotify(b);

                    SPUtils.putBoolean(SPUtils.Impl.getUid() + "setting_contacts", !state);
                }
            }
        });

        /** 侧拉栏监听器*/
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            /**
             * 抽屉滑动
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            /**
             * 抽屉打开
             */
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            /**
             * 抽屉关闭
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                // closeDrawer sets the scrim to 0 before closing, so the dimming colour is
                // restored here once the drawer has closed. Its alpha byte is 0x99, about 60%
                // black.
                mDrawerLayout.setScrimColor(0x99000000);
                // Shrinks the drawer back to the width computed in initView if its layout grew
                // wider while it was open.
                if (mDrawerView.getWidth() > drawerWidth) {
                    mDrawerView.getLayoutParams().width = drawerWidth;
                }
            }
        });
    }

    /**
     * 初始化基本的点击事件
     */
    private void initListener() {
        drawerItemWallet.setOnClickListener(this);
        drawerItemSetting.setOnClickListener(this);
        drawerItemVip.setOnClickListener(this);
        drawerItemHelp.setOnClickListener(this);
        drawerItemInvite.setOnClickListener(this);
        getView(R.id.fl_drawer_top).setOnClickListener(this);
        getView(R.id.ll_diamond).setOnClickListener(this);
        hlvHonorLevel.setOnClickListener(this);
        tvIsVip.setOnClickListener(this);

    }

    /**
     * 初始化数据
     * 主要初始化侧拉菜单
     */
    private synchronized void initData() {
        // ownerId is loaded here, so the snap code needs initData to have run. initData runs again
        // on method 502 and after a successful user-info fetch, which refreshes the name, badges
        // and avatar.
        ownerId = SPUtils.Impl.getUid();
        // 设置侧拉头部名称
        tvName.setText(SPUtils.getString("nick_name", ""));

        initDrawerVipDiamond();

        // The cached avatar URL is loaded twice: once as a bitmap that BlurUtils blurs into the
        // drawer header background, and once into the round icon. An empty URL leaves both images
        // as they are.
        String res = SPUtils.Impl.getUrlFaceIcon();
        if (!TextUtils.isEmpty(res)) {

            // 显示用户ICON
            ImageLoader.getInstance().loadImage(res, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BlurUtils.blur(loadedImage, ivDrawerTopPicBg);
                }
            });
            ImageLoader.getInstance().displayImage(res, rivIcon);
        }
    }

    /**
     * Refreshes the drawer's level, diamond count, VIP label and the roaming and hide tab icons
     * from cached SPUtils values; the handler calls it again for method 507. A VIP value of 0
     * shows the plain label with the badge unselected; any other value shows the opened label with
     * the badge selected.
     */
    public void initDrawerVipDiamond() {
        hlvHonorLevel.setLevel(SPUtils.getInt("glory_grade", 0));

        tvDiamond.setText(String.valueOf(SPUtils.Impl.getDiamond()));
        changeRoamingState(getRoamingState());
        changeHideState(getHideState());

        if (SPUtils.Impl.getVip() == 0) {
            drawerItemVip.setName(R.string.drawer_item_vip);
            tvIsVip.setSelected(false);
        } else {
            drawerItemVip.setName(R.string.drawer_item_vip_opened);
            tvIsVip.setSelected(true);
        }
    }

    /**
     * 初始化侧拉菜单中的邀请项
     */
    private void initDrawerItemInvite() {
        int isStar = SPUtils.getInt("star", 0);
        if (isStar == 1) {

        }
    }

    /**
     * 延迟关闭抽屉
     */
    private void delayedCloseDrawer() {
        // Posting on the drawer view delays the close by DRAWER_CLOSE_DELAY_TIME without blocking
        // the click handler.
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDrawer();
            }
        }, DRAWER_CLOSE_DELAY_TIME);
    }

    /**
     * 关闭抽屉
     */
    private void closeDrawer() {
        // A zero scrim makes the programmatic close show no dimming; onDrawerClosed puts the
        // normal scrim back.
        mDrawerLayout.setScrimColor(0);
        mDrawerLayout.closeDrawers();
    }

    public void setSelcetTab(int tab) {
        vPager.setCurrentItem(tab);
    }

    /**
     * Totals the unread counts from IMRecentSessionManager and shows them as the dot on tab 1. It
     * runs when the IM service has started and on event 208.
     */
    public void setUnreadMessageCnt() {
        int totalUnreadMsgCnt = IMRecentSessionManager.instance().getTotalUnreadMsgCnt();
        setUnreadNotify(totalUnreadMsgCnt);
    }

    private void setUnreadNotify(int unreadNum) {
        // A negative total is shown as 0, so the dot never receives a negative count.
        if (unreadNum < 0) {
            unreadNum = 0;
        }

        tabProvider.getTabItem(1).setDotCount(unreadNum);
    }

    public void getUserInfo() {
        AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
    }

    public void showGuide() {
        DialogGuide dialogGuide = new DialogGuide(this);
        dialogGuide.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message's obj is taken as a Bundle carrying an int "method", the shape that
            // update() and the code in this class post.
            Bundle bd = (Bundle) msg.obj;
            int method = bd.getInt("method");
            switch (method) {
                case 514: {// 神拍发送中，每秒刷新一次发送中的头像
                    // While a snap is sending, each 514 message reposts itself with what = 514 one
                    // second later and shows a random head, so the avatar changes at 1 s, 2 s and
                    // so on. The first 514 arrives through update() with what = 0; the repeats
                    // carry 514, so removeMessages(514) stops the loop.
                    mSendingMoment = true;
                    mSendSnapFail = false;
                    Bundle bs = new Bundle();
                    bs.putInt("method", 514);
                    Message ms = handler.obtainMessage();
                    ms.what = 514;
                    ms.obj = bs;
                    handler.sendMessageDelayed(ms, 1000);

                    String icon = MessageHelper.getInstance().getRandomHead();
                    sendingMoment(icon);
                    break;
                }

                case 515: {// 神拍发送成功
                    // Success stops the 514 loop and clears the saved path and text, so a later
                    // retry finds nothing. It shows the success icon, posts 517 to restore the
                    // normal icon after 2 s, and opens the notification screen with a count equal
                    // to sessions plus greetings.
                    handler.removeMessages(514);
                    mSendingMoment = false;
                    mSendSnapFail = false;
                    changeMomentState(3);
                    SPUtils.putString(ownerId + "snap_path", null);
                    SPUtils.putString(ownerId + "snap_text", null);

                    Bundle b = new Bundle();
                    b.putInt("method", 517);
                    Message message = handler.obtainMessage();
                    message.obj = b;
                    handler.sendMessageDelayed(message, 2000);
                    Intent mIntent = new Intent(MainActivity.this, DialogNotification.class);
                    mIntent.putExtra("type", DialogNotification.ACTIVITY_TYPE_OF_SNAPCHAT_SUCCESS);
                    mIntent.putExtra("num", IMRecentSessionManager.instance().getSessionList().size() + IMRecentSessionManager.instance().getGreetList().size());
                    startActivity(mIntent);
                    break;
                }

                // Also posted when the user picks cancel in the retry menu. It restores the normal
                // moment icon without touching the saved path and text.
                case 517:// 神拍发送结束，恢复图标
                    mSendingMoment = false;
                    mSendSnapFail = false;
                    changeMomentState(1);
                    break;
                case 516:// 神拍发送失败
                    // Failure stops the 514 loop and sets mSendSnapFail, which makes a tap on tab
                    // 2 from page 1 offer a retry. The saved path and text are kept for that
                    // retry.
                    handler.removeMessages(514);
                    mSendingMoment = false;
                    mSendSnapFail = true;
                    changeMomentState(4);
                    break;

                case 502:
                    initData();
                    break;

                // Both events recount the unread messages for the tab 1 dot.
                case IMEventType.ACTION_START_IM_SERVICE_END:
                case 208:
                    setUnreadMessageCnt();
                    break;
                case IMEventType.ACTION_USER_KICK_OUT://token 失效
                    AppApplication.getInstance().logOut(MainActivity.this, getString(R.string.token_error));
                    break;

                case 203: {
                    // The match payload arrives as a JSON string under "object"; when it is
                    // missing, the event is dropped.
                    String msgStr = bd.getString("object");
                    if (msgStr != null) {
                        handlerMatchInfo(msgStr);
                    }
                    break;
                }
                case IMEventType.ACTION_UPDATE_MESSAGE_SEND: {
                    // A send update whose ID matches the pending snap is re-broadcast as 515
                    // through MessageNotifyCenter and comes back into this handler through
                    // update(). snapMessage is cleared, so later updates for the same ID are
                    // ignored.
                    MessageEntity messaged = (MessageEntity) bd.getSerializable("message");
                    if (snapMessage != null && messaged.getMsgID().equals(snapMessage.getMsgID())) {
                        Bundle b = new Bundle();
                        b.putInt("method", 515);
                        MessageNotifyCenter.getInstance().doNotify(b);
                        snapMessage = null;
                    }
                    break;
                }
                case IMEventType.ACTION_SEND_MESSAGE_TIMEOUT: {
                    MessageEntity messageEntity = (MessageEntity) bd.getSerializable("message");
                    // A timeout for the pending snap is re-broadcast as 516; snapMessage stays
                    // set, so a later send update for the same ID can still report success.
                    if (snapMessage != null && messageEntity.getMsgID().equals(snapMessage.getMsgID())) {
                        Bundle b = new Bundle();
                        b.putInt("method", 516);
                        MessageNotifyCenter.getInstance().doNotify(b);
                    }
                    break;
                }
                // Methods 505 and 506 switch tab 0 between the roaming and normal icons, 509 and
                // 510 switch tab 1 between the hidden and normal icons, and 507 refreshes the
                // drawer's VIP and diamond views.
                case 505:
                    changeRoamingState(true);
                    break;
                case 506:
                    changeRoamingState(false);
                    break;
                case 507:
                    initDrawerVipDiamond();
                    break;
                case 509:
                    changeHideState(true);
                    break;
                case 510:
                    changeHideState(false);
                    break;

            }

            return true;
        }


    });

    @Override
    public void update(Observable observable, Object data) {
        // Observer callbacks can come from any thread. The payload is wrapped in a Message and
        // handled on the looper the handler was built on, the main thread that constructed the
        // activity. Null payloads are dropped.
        if (data != null) {
            Message msg = Message.obtain();
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * 广播后 和 推送后， 处理信息
     *
     * @param json
     */
    private void handlerMatchInfo(String json) {
        try {

            // A null parse result is skipped, and any exception from parsing or from showing the
            // dialog is logged and swallowed.
            MatchInfo t = GsonUtils.get().fromJson(json, MatchInfo.class);
            if (t != null) {
                int match = t.getMatch();
                // When match is 0, an in-app match dialog is shown, and greeting from it
                // broadcasts method 511 with the chosen uid. Any other value opens the
                // notification screen carrying the parsed MatchInfo.
                if (match == 0) {//本地弹窗
                    UmengEvents.UmengCount(this, "index_match");

                    // The dialog uses the parent activity as its context when there is one, and
                    // this activity otherwise.
                    Context ct = getParent();
                    if (ct == null) {
                        ct = MainActivity.this;
                    }

                    DialogMatch mDialogMatch = new DialogMatch(ct);
                    mDialogMatch.show();
                    mDialogMatch.setMatchPeople(t, null);
                    mDialogMatch.setOnGreetListener(new DialogMatch.OnGreetListener() {
                        @Override
                        public void onGreet(String uid) {
                            Bundle b = new Bundle();
                            b.putInt("method", 511);
                            b.putString("uid", uid);
                            MessageNotifyCenter.getInstance().doNotify(b);
                        }
                    });


                } else {//通知
                    Intent mIntent = new Intent(MainActivity.this, DialogNotification.class);
                    mIntent.putExtra("match_info", t);
                    startActivity(mIntent);
                }
            }
        } catch (Exception e) {
            L.syso("handlerMatchInfo failed: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops the repeating 514 loop and any delayed 517, so none
        // of them run after destruction.
        handler.removeCallbacksAndMessages(null);
        MessageNotifyCenter.getInstance().deleteObserver(this);

        // The receiver is created in initLocal; the null check covers a destroy before that point.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Network answers are routed by URL. A location upload stops location updates and moves
        // on; a user-info answer with status 1 is cached and redrawn; a version answer may
        // announce an update.
        if (TextUtils.equals(url, Urls.UPDATE_LOCATION)) {
            FuncUtils.stopLoacation();
            notifyGetList();
        } else if (TextUtils.equals(url, Urls.VISITOR_INFO)) {

            UserInfo ua = (UserInfo) obj;

            if (ua != null && ua.getStatus() == 1) {
                SPUtils.Impl.saveUserInfo(ua);
                initData();

            }
        } else if (TextUtils.equals(url, Urls.VERSION_CHECK)) {
            if (obj != null && obj instanceof UpdateInfo) {
                UpdateInfo info = (UpdateInfo) obj;

                // Only status 1 with an update_type above 0 sends the broadcast, with the
                // UpdateInfo wrapped in a Bundle under extra "b".
                if (info.getStatus() == 1 && info.getUpdate_type() > 0) {
                    Bundle b = new Bundle();
                    b.putSerializable("updateInfo", info);
                    Intent in = new Intent();
                    in.setAction("com.liehuo.im.update");
                    in.putExtra("b", b);
                    sendBroadcast(in);
                }
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // A failed location upload still calls notifyGetList, as success does, so the steps after
        // it run either way.
        if (TextUtils.equals(url, Urls.UPDATE_LOCATION)) {
            notifyGetList();
        }
    }

    private void initLocal() {
        // Location updates start here and come back as broadcasts with action
        // "com.liehuo.im.location", which LocationReceiver handles.
        FuncUtils.startLoacation();
        receiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter("com.liehuo.im.location");
        registerReceiver(receiver, filter);
    }


    /**
     * 处理进入界面后的动作
     */
    private void notifyGetList() {
    }

    /**
     * 返回键：相机页回到消息页，消息页回到首页，首页则退到后台
     */
    @Override
    public void onBackPressed() {
        // Back on the camera page hides the keyboard and returns to page 1; on page 1 it returns
        // to page 0. On page 0 it records the time, moves the task to the background and clears
        // the image memory cache instead of finishing.
        if (currentPosition == 2) {
            onCameraBackPressed();
        } else if (currentPosition == 1) {
            vPager.setCurrentItem(0);
        } else {
            SPUtils.putLong("task_in_background", System.currentTimeMillis());
            moveTaskToBack(true);
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
        }
    }

    private boolean getRoamingState() {
        // Roaming counts as on only when the global "roam" value is 1 and the user's own
        // "city_location" flag is true; if either is missing, the answer is false.
        if (SPUtils.getInt("roam", 0) == 1) {
            return SPUtils.getBoolean(SPUtils.Impl.getUid() + "city_location", false);
        }
        return false;
    }

    private boolean getHideState() {
        // The same per-user key that the tab 1 long-press toggles.
        return SPUtils.getBoolean(SPUtils.Impl.getUid() + "setting_contacts", false);
    }

    private void changeRoamingState(boolean roam) {
        // Tab items are null-checked because this runs from initData and from handler events.
        // Roaming shows the roaming pair of icons on tab 0; otherwise the feather pair is shown.
        TabItem item = tabProvider.getTabItem(0);
        if (item != null) {
            if (roam) {
                item.setIconText(R.mipmap.icon_roaming_gray, R.mipmap.icon_roaming_red, null);
            } else {
                item.setIconText(R.mipmap.icon_feather_gray, R.mipmap.icon_feather_red, null);
            }
        }
    }

    private void changeHideState(boolean hide) {
        // The hidden state swaps only the selected icon on tab 1, from red to black.
        TabItem item = tabProvider.getTabItem(1);
        if (item != null) {
            if (hide) {
                item.setIconText(R.mipmap.icon_msg_gray, R.mipmap.icon_msg_black, null);
            } else {
                item.setIconText(R.mipmap.icon_msg_gray, R.mipmap.icon_msg_red, null);
            }
        }
    }

    /**
     * States 1 and 2 show the normal icons. States 3 and 4 show the success or failure icon with
     * -1 as the second icon, make tab 2 visible again and hide the top-right sending avatar.
     */
    private void changeMomentState(int state) {
        TabItem item = tabProvider.getTabItem(2);
        if (item != null) {
            switch (state) {
                case 1:
                    item.setIconText(R.mipmap.icon_moment_gray, R.mipmap.icon_moment_on_red, null);
                    break;
                case 2:
                    item.setIconText(R.mipmap.icon_moment_gray, R.mipmap.icon_moment_on_red, null);
                    break;
                case 3:
                    item.setIconText(R.mipmap.icon_moment_send_success, -1, null);
                    item.setVisibility(View.VISIBLE);
                    mTopRightView.setVisibility(View.GONE);
                    break;
                case 4:
                    item.setIconText(R.mipmap.icon_moment_send_fail, -1, null);
                    item.setVisibility(View.VISIBLE);
                    mTopRightView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Jumps to page 1 and swaps tab 2 for the top-right sending avatar before the upload begins.
     * ownerId must already be set by initData.
     */
    public void sendMoment(String path, String content) {
        setSelcetTab(1);
        mSendingMoment = true;
        tabProvider.getTabItem(2).setVisibility(View.GONE);
        mTopRightView.setVisibility(View.VISIBLE);
        sendSnapChatImage(path, content);
    }

    public void sendingMoment(String icon) {
        // An empty random head falls back to the user's own avatar URL.
        String s = TextUtils.isEmpty(icon) ? SPUtils.Impl.getUrlFaceIcon() : icon;
        ivTopRightIcon.setImageURI(Uri.parse(s));
        tabProvider.getTabItem(2).setVisibility(View.GONE);
        mTopRightView.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is hidden before leaving the camera page, so it does not stay open over page 1.
     */
    public void onCameraBackPressed() {
        InputMethodUtils.hideSoftInputMethod(this);
        vPager.setCurrentItem(1);
    }

    /**
     * 发送神拍图片消息
     *
     * @param path
     */
    private void sendSnapChatImage(String path, String content) {
        sendSnapImage(path, content);
    }

    /**
     * @param imgPath
     */
    private void sendSnapImage(final String imgPath, final String des) {
        // The path and text are saved before any network call, so a failure at any later step
        // leaves them for retrySnapChat. Notifying 514 starts the one-second avatar loop.
        SPUtils.putString(ownerId + "snap_path", imgPath);
        SPUtils.putString(ownerId + "snap_text", des);

        Bundle b = new Bundle();
        b.putInt("method", 514);
        MessageNotifyCenter.getInstance().doNotify(b);


        // Asks for an upload signature. A failure posts 516 straight to the handler; a success
        // passes the SignListBean on to uploadImageMsg.
        AppApis.getUploadSignIM(String.valueOf(111), "jpg", new ResponseListener() {
            @Override
            public void onSuccess(String url, Object obj) {
                L.syso("Message Act onSuccess");

                SignListBean signList = (SignListBean) obj;
                uploadImageMsg(imgPath, signList, des);

            }

            @Override
            public void onFailure(int code, String url, String error) {
                Bundle bs = new Bundle();
                bs.putInt("method", 516);
                Message ms = handler.obtainMessage();

                ms.obj = bs;
                handler.sendMessage(ms);

                L.syso("Message Act onFailure");
            }
        });
    }

    private void uploadImageMsg(final String imgPath, SignListBean signList, final String des) {
        // 上传图片到服务器
        if (signList != null && signList.getList() != null && signList.getList().size() > 0) {
            final SignEntity imageSignEntity = signList.getList().get(0);
            // The message is kept in snapMessage before the upload task is queued, so a send event
            // for its ID can be matched afterwards.
            snapMessage = createSnapMessage(imgPath, des);
            if (snapMessage != null) {
                PicUploadManager.get().addSnapUploadTask(imageSignEntity, snapMessage, imgPath);
            }
        } else {
            Bundle bs = new Bundle();
            bs.putInt("method", 516);
            Message ms = handler.obtainMessage();
            ms.obj = bs;
            handler.sendMessage(ms);
        }


    }

    /**
     * 创建图片消息
     *
     * @param imagePath
     * @return
     */
    private MessageEntity createSnapMessage(String imagePath, String text) {
        // The local image path is used both as image and as thumbnail; the message is marked as
        // sent by the user, carries the current time, and has 0 as its recipient ID.
        MessageEntity msg = new MessageEntity();
        msg.setImagePath(imagePath);
        msg.setThumbPath(imagePath);
        msg.setIsSend(true);

        long createTime = System.currentTimeMillis();
        msg.setTime(createTime);
        msg.setFromID(Long.valueOf(ownerId));
        msg.setToID(0L);
        msg.setUserID(Long.valueOf(ownerId));

        msg.setChatType(General.EChatType.ECT_SNAP);
        msg.setTextType(General.ETextType.ETT_COMPOUND);
        msg.setPhotoType(2);

        msg.setText(text);

        return msg;
    }

    private void retrySnapChat() {
        // The retry menu opens only when both the saved path and the saved text exist. A success
        // clears them, and a snap sent with null text never qualifies.
        final String imgPath = SPUtils.getString(ownerId + "snap_path", null);
        final String snap_text = SPUtils.getString(ownerId + "snap_text", null);
        if (imgPath != null && snap_text != null) {
            DialogMenu menuDialog = new DialogMenu(MainActivity.this);
            menuDialog.setOnMenuItemClickListener(new IMenuItemClickListerer() {

                @Override
                public void onMenuItemClick(int position) {
                    // Menu position -1 resends the saved path and text through the full send flow;
                    // -2 posts 517, which restores the normal icon and clears the failure flag.
                    switch (position) {
                        case -1:// 重新发送
                            sendSnapChatImage(imgPath, snap_text);
                            break;

                        case -2:// 取消发送
                            Bundle bs = new Bundle();
                            bs.putInt("method", 517);
                            Message ms = handler.obtainMessage();
                            ms.obj = bs;
                            handler.sendMessage(ms);
                            break;
                    }
                }
            });

            menuDialog.setMenuItemTopText(View.VISIBLE, getResources().getString(R.string.retry_snap));
            menuDialog.setMenuItemMiddle1Text(View.GONE, null);
            menuDialog.setMenuItemMiddle2Text(View.GONE, null);
            menuDialog.setMenuItemBottomText(View.VISIBLE, getResources().getString(R.string.cancel_snap));
            menuDialog.show();
        }
    }

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A latitude or longitude of 0 is treated as no fix: the receiver shows the enable-GPS
            // toast and continues without saving anything.
            double lat = intent.getDoubleExtra("lat", 0);
            double lng = intent.getDoubleExtra("lng", 0);
            if (lat == 0 || lng == 0) {
                T.show(getString(R.string.open_gps));
                notifyGetList();
                return;
            }

            String province = intent.getStringExtra("province");
            String city = intent.getStringExtra("city");
            String area = intent.getStringExtra("area");
            // Without a province or city, nothing is saved and the flow continues; the area may be
            // empty.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                notifyGetList();
                return;
            }

            // The fix is cached in SPUtils before any upload, so it is stored even when the
            // network is down.
            SPUtils.putString("province", province);
            SPUtils.putString("city", city);
            SPUtils.putString("area", area);
            SPUtils.putDouble("lat", lat);
            SPUtils.putDouble("lng", lng);

            // With a network, the fix is uploaded unless the user's city_location switch is on, in
            // which case location updates are stopped. Without a network, nothing is uploaded and
            // location updates keep running.
            if (NetUtils.isNetworkAvailable(MainActivity.this)) {
                boolean isSwitch = SPUtils.getBoolean(SPUtils.Impl.getUid() + "city_location", false);
                if (!isSwitch) {
                    AppApis.updateLocation(lat, lng, province, city, area, MainActivity.this);
                } else {
                    FuncUtils.stopLoacation();
                }
            }
        }
    }
}
