/*
 * Runs a swipe deck of recommended users: it fetches a card list, shows it through CardAdapter in
 * a SwipeFlingAdapterView, and turns left, right and upward swipes into like requests. The
 * fragment and the adapter share one list whose index 0 is always the top card, so every insert or
 * removal there is followed by notifyDataSetChanged or refresh. The last card swiped in each
 * direction is cached as JSON so it can be pushed back on top when the user goes back or the
 * server refuses the swipe. Server replies arrive in onSuccess and onFailure, keyed by URL, and
 * failed like requests are saved and resubmitted before the next fetch. Purchase and share flows
 * for extra likes pass through a chain of dialogs steered by curDialogType, while
 * MessageNotifyCenter events arrive in update and are replayed on the UI thread.
 */
package com.brivivan.miao.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.lib.view.roundedimageview.RoundedImageView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseFragment;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.entity.CardModeList;
import com.brivivan.miao.entity.LikeResultInfo;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.PayVipInfo;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.entity.TopUpList;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.CardAdapter;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.dialog.BaseDialog;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogCountDown;
import com.brivivan.miao.ui.dialog.DialogGoldLike;
import com.brivivan.miao.ui.dialog.DialogNotification;
import com.brivivan.miao.ui.dialog.DialogReturn;
import com.brivivan.miao.ui.dialog.DialogShareSelect;
import com.brivivan.miao.ui.dialog.DialogToast;
import com.brivivan.miao.ui.dialog.DialogVip;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.home.ProfileDetailActivity;
import com.brivivan.miao.ui.settings.FrameShopActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.RippleBackground;
import com.brivivan.miao.ui.widget.ScaleImageView;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.NetworkUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;
import com.lorentzos.flingswipe.Direction;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers as an Observer in onCreateView and unregisters in onDestroy; the four bottom buttons
 * share the onClick handler at the end of the class.
 */
public class SwipeCardFragment extends BaseFragment implements Observer, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int DETATIL_ACTIVITY = 0x64;
    private static final int FLAG_TO_ACTIVITY_VIP = 0x65;
    private static final int FLAG_TO_ACTIVITY_TOP_UP_DIAMOND = 0x66;
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_TOP = 3;
    private SwipeFlingAdapterView flingContainer;
    private CardAdapter adapter;
    /**
     * Backing list shared with the adapter by reference; element 0 is the card on top, so setSkin,
     * initSuperLikeBt and the comeback methods all read index 0.
     */
    private ArrayList<UserInfo> list = new ArrayList<UserInfo>();
    private RippleBackground rippleBackground;
    private LinearLayout bottomView;
    private RoundedImageView head;
    private ImageView superLikeAni;
    private ScaleImageView goBackBt, passBt, likeBt,superLikeBt;

    private RelativeLayout skinLayout, contentView;
    private SimpleDraweeView skinImage;
    private ImageView skinSuperscript;

    /**
     * Border URL of the previous top card, kept so setSkin fades the border in only when it
     * changes.
     */
    private String lastSkin;
    /**
     * Most recent recommendation reply, set in handleCardList whether or not it holds cards.
     */
    private CardModeList data;
    private DisplayImageOptions options;

    /**
     * Created once on the first refused like and then reused through updateInfo, so only one
     * countdown dialog is ever open.
     */
    private DialogCountDown dialogCountDown;

    /**
     * Which product the purchase flow is about; set from the countdown dialog and read by
     * getVipType, getDialogBuyType, buyGoods, getShareType and the share reward handler.
     */
    private int curDialogType = 0;
    /**
     * While false, onScroll leaves the like and pass buttons unscaled; cleared before swipes
     * replayed from the detail page and set back to true when any card exits.
     */
    private boolean btScale = true;

    /**
     * One-time guide flags loaded from preferences; each becomes false in memory and on disk the
     * first time its guide is shown.
     */
    private boolean showLeftGui = false, showRightGui = false,showTopGui = false;

    /**
     * Remembers whether the last buyGoods call was for super likes, so the payment reply credits
     * the matching counter.
     */
    private boolean mIsSuperLike = false;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Placeholder icon is used for empty, loading and failed URLs, so the avatar in the
        // loading view is never blank.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.app_icon_default_small)
                .showImageOnLoading(R.mipmap.app_icon_default_small)
                .showImageOnFail(R.mipmap.app_icon_default_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mFlagShowDefaultFailToast = false;
        // Resets the background timestamp so the five-minute check in onResume is measured from
        // creation.
        SPUtils.putLong("task_in_background", System.currentTimeMillis());
        View view = inflater.inflate(R.layout.fragment_swipe_card, container, false);
        // Subscription is needed for update to receive refresh and reset events; onDestroy removes
        // it.
        MessageNotifyCenter.getInstance().addObserver(this);
        // Flags default to true, so a fresh install shows each guide once.
        showLeftGui = SPUtils.getBoolean("isFirst_left", true);
        showRightGui = SPUtils.getBoolean("isFirst_right", true);
        showTopGui = SPUtils.getBoolean("isFirst_top",true);


        goBackBt = (ScaleImageView) view.findViewById(R.id.back_button);
        passBt = (ScaleImageView) view.findViewById(R.id.pass_button);
        likeBt = (ScaleImageView) view.findViewById(R.id.like_button);
        superLikeBt = (ScaleImageView) view.findViewById(R.id.superlike_button);
        superLikeAni = (ImageView) view.findViewById(R.id.superlike_animation_bg);
        flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.view_card_stack);

        contentView = (RelativeLayout) view.findViewById(R.id.view_content);
        rippleBackground = (RippleBackground) view.findViewById(R.id.load_view);
        bottomView = (LinearLayout) view.findViewById(R.id.view_content_bottom);
        // The avatar sits inside the ripple loading view, so it is only visible while there are no
        // cards.
        head = (RoundedImageView) rippleBackground.findViewById(R.id.user_head);
        // Ripple starts right away because getCardList runs at the end of this method and the list
        // is still empty.
        rippleBackground.startRippleAnimation();

        skinLayout = (RelativeLayout) view.findViewById(R.id.card_skin_layout);
        skinImage = (SimpleDraweeView) view.findViewById(R.id.card_bg);
        skinSuperscript = (ImageView) view.findViewById(R.id.card_superscript);

        // Loads the user's own avatar into the loading view.
        loadUserHeadIcon();

        // The adapter holds the same list instance, so all later changes to list become visible
        // after notifyDataSetChanged.
        adapter = new CardAdapter(getActivity(), list);
        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                if (list.size() > 0) {
                    list.remove(0);
                    adapter.notifyDataSetChanged();
                    // Border and super like button must follow the new top card, or they keep
                    // showing the state of the card that just left.
                    setSkin();
                    if (list.size() == 0) {
                        loadUserHeadIcon();
                        rippleBackground.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);

                        rippleBackground.startRippleAnimation();
                        // The one-second delay lets the ripple animation show before the new
                        // request goes out.
                        bottomView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCardList();
                            }
                        }, 1000);
                    } else {
                        // The new top card may have a slide_type that disables super like, so the
                        // button is rebuilt for it.
                        initSuperLikeBt();
                    }
                }
            }

            @Override
            public void onCardExit(int direction, Object dataObject) {
                UserInfo info = (UserInfo) dataObject;
                // Stored sex defaults to "0"; only "1" picks the female event names, every other
                // value picks male ones.
                String sex = SPUtils.getString("sex", "0");
                if (sex.equals("1")){
                    UmengEvents.UmengCount(getActivity(),"index_action_female");
                }else{
                    UmengEvents.UmengCount(getActivity(),"index_action_male");
                }
                if (Direction.hasLeft(direction)) {
                    if (sex.equals("1")){
                        UmengEvents.UmengCount(getActivity(),"index_dislike_female");
                    }else{
                        UmengEvents.UmengCount(getActivity(),"index_dislike_male");
                    }
                    passBt.reset();
                    // The dislike cache key is prefixed with the user id and is what comebackLeft
                    // reads when the back button is tapped.
                    String data = GsonUtils.get().toJson(dataObject, UserInfo.class);
                    ConfigCache.setUrlCache(data, SPUtils.Impl.getUid() + "last_dislike");
                    // A stored dislike now exists, so the back button switches to its enabled
                    // image.
                    goBackBt.setImageResource(R.mipmap.img_circle_back);
                    if (showLeftGui) {
                        showLeftGui = false;
                        SPUtils.putBoolean("isFirst_left", false);
                        // The first left swipe sends nothing by itself; the request goes out only
                        // if the guide is confirmed.
                        showGuide(info.getUid(), false);
                    } else {
                        // Second argument is 0 for dislike here, 1 for like and 2 for super like.
                        swipeRequest(info.getUid(), 0);
                    }

                } else if (Direction.hasRight(direction)) {
                    if (sex.equals("1")){
                        UmengEvents.UmengCount(getActivity(),"index_like_female");
                    }else{
                        UmengEvents.UmengCount(getActivity(),"index_like_male");
                    }
                    likeBt.reset();
                    String data = GsonUtils.get().toJson(dataObject, UserInfo.class);
                    // Unlike the dislike key, this one has no user id prefix; comebackRight reads
                    // it when the server refuses a like.
                    ConfigCache.setUrlCache(data, "last_like");
                    if (showRightGui) {
                        showRightGui = false;
                        SPUtils.putBoolean("isFirst_right", false);
                        showGuide(info.getUid(), true);
                    } else {
                        swipeRequest(info.getUid(), 1);
                    }

                } else if (Direction.hasTop(direction)) {
                    String data = GsonUtils.get().toJson(dataObject, UserInfo.class);
                    ConfigCache.setUrlCache(data, "last_superlike");
                    // Picks super like or gold like from two preference values: star 0 always
                    // sends a super like; star 1 with power_setting 0 sends a super like; star 1
                    // with power_setting 1 opens the gold like dialog only when the card has at
                    // least one album item, otherwise nothing is sent.
                    int power = SPUtils.getInt("star", 0);
                    int state = SPUtils.getInt("power_setting", 0);
                    boolean powerState = false;
                    if (power == 1 && state == 0) {
                        powerState = true;
                    }
                    if (power == 0 || powerState) {
                        if (sex.equals("1")){
                            UmengEvents.UmengCount(getActivity(),"index_superlike_female");
                        }else{
                            UmengEvents.UmengCount(getActivity(),"index_superlike_male");
                        }
                        if (showTopGui){
                            showTopGui = false;
                            SPUtils.putBoolean("isFirst_top",false);
                            showGuideSuperLike(info.getUid());
                        }else {
                            swipeRequest(info.getUid(), 2);
                        }
                    } else if (power == 1 && state == 1
                            && info.getAlbum() != null && info.getAlbum().size() > 0) { // 显示金星赞
                        // The gold like dialog shows the first album item, using the resource URL
                        // for type 1 media and the thumbnail for any other type.
                        DialogGoldLike goldLike = new DialogGoldLike(getActivity());
                        goldLike.show();
                        MediaInfo media = info.getAlbum().get(0);
                        String url = "";
                        if (media.getType() == 1) {
                            url = media.getResource();
                        } else {
                            url = media.getThumb();
                        }

                        goldLike.setUserInfo(info.getNickname(), info.getUid(), url);
                        goldLike.setOKButton(new DialogGoldLike.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface inter, String oid, int num) {
                                // Each gold like unit costs 300 diamonds, so choosing 3 needs 900;
                                // with a smaller balance the top-up dialog opens with buy source
                                // -1 instead of the purchase confirm.
                                int diamandNum = num * 300;
                                if (SPUtils.Impl.getDiamond() < diamandNum) {
                                    showDialogTopUpDiamond(-1);
                                } else {
                                    showDialogGoldLike(oid, num, diamandNum);
                                }
                            }
                        });
                        goldLike.setCancelButton(new DialogGoldLike.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface inter, String oid, int num) {
                                // Cancelling puts the card back on top, since no request was sent
                                // for this swipe.
                                comebackTop();
                            }
                        });
                    }
                } else if (Direction.hasBottom(direction)) {
                }
                // Restores button scaling after a programmatic swipe so the next manual drag
                // animates the buttons again.
                btScale = true;
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercentHorizontal, float scrollProgressPercentVertical) {
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    if (btScale) {
                        if (scrollProgressPercentHorizontal > 0) {
                            likeBt.scale(scrollProgressPercentHorizontal);
                        } else if (scrollProgressPercentHorizontal == 0) {
                            likeBt.scale(0);
                            passBt.scale(-0);
                        } else {
                            passBt.scale(-scrollProgressPercentHorizontal);
                        }
                    }
                    // float horizontal 负数往左扫，正数往右扫
                    // float vertical 负数往上扫，正数往下扫
                    View likeView = view.findViewById(R.id.item_swipe_left_indicator);
                    // The view with id item_swipe_left_indicator fades in on rightward drags and
                    // the right indicator on leftward drags, each with alpha equal to the drag
                    // progress.
                    likeView.setAlpha(scrollProgressPercentHorizontal > 0 ? scrollProgressPercentHorizontal : 0.0f);
                    View passView = view.findViewById(R.id.item_swipe_right_indicator);
                    passView.setAlpha(scrollProgressPercentHorizontal < 0 ? -scrollProgressPercentHorizontal : 0.0f);

                    // The stamp image is chosen on every scroll from preferences, so a long-press
                    // toggle of power_setting shows on the very next drag.
                    if (SPUtils.getInt("star", 0) == 1 && SPUtils.getInt("power_setting", 0) == 1) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.item_swipe_bottom_indicator);
                        imageView.setImageResource(R.mipmap.goldlike_stamp);
                    } else {
                        ImageView imageView = (ImageView) view.findViewById(R.id.item_swipe_bottom_indicator);
                        imageView.setImageResource(R.mipmap.superlike_stamp);
                    }

                    View superView = view.findViewById(R.id.item_swipe_bottom_indicator);
                    // Only upward drags, which give negative vertical progress, fade the stamp in;
                    // downward drags keep it at alpha 0.
                    superView.setAlpha(scrollProgressPercentVertical < 0 ? -scrollProgressPercentVertical : 0.0f);

                }
            }
        });
        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Opens the profile page for the clicked card; a swipe chosen there comes back
                // through onActivityResult.
                Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                intent.putExtra("info", (Serializable) list.get(itemPosition));
                startActivityForResult(intent, DETATIL_ACTIVITY);
                // Zero resources turn off the activity transition animation.
                getActivity().overridePendingTransition(0, 0);

            }
        });
        // Avatar taps stay off until the first fetch returns, through either onSuccess or
        // onFailure, so a second request cannot be started early.
        head.setEnabled(false);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar plays a bounce and then fetches the list again.
                startHeadAnimation();
            }
        });

        goBackBt.setOnClickListener(this);
        passBt.setOnClickListener(this);
        likeBt.setOnClickListener(this);
        superLikeBt.setOnClickListener(this);

        // Starts with the back button disabled and the super like button matching the stored
        // settings.
        initBottomView();

        // Sizes the bottom button bar before the first cards arrive.
        acbBottomViewIncenter();

        // First fetch; the ripple view stays up until handleCardList gets a non-empty list.
        getCardList();
        return view;
    }

    private void initBottomView() {
        initBackBt();
        initSuperLikeBt();
    }

    /**
     * Sets the bottom bar height to the screen height left after the card width and several fixed
     * dimensions are subtracted, but never below view_stack_boot_layout_height; as an example, a
     * 1920 screen, 1000 width and 600 of dimensions give 320, which would be raised to the minimum
     * if that were 400.
     */
    private void acbBottomViewIncenter() {
        Activity mContext = getActivity();
        int[] whs = DensityUtils.getCardItemWidthHeight(mContext);
        final int w = whs[0];
        final int h = whs[1];
        int screenHeigh = SPUtils.getInt("screen_height",0);
        L.syso("-width-"+w+"--height--"+h);
        // Only cards taller than they are wide change the bar height; otherwise the layout's own
        // height is kept.
        if (w<h){
            int viewStackHeight = screenHeigh - w
                    - mContext.getResources().getDimensionPixelSize(R.dimen.actionBar_height)
                    -mContext.getResources().getDimensionPixelSize(R.dimen.card_foot_userinfo)
                    -mContext.getResources().getDimensionPixelSize(R.dimen.item_card_margin_height)*2
                    -mContext.getResources().getDimensionPixelSize(R.dimen.card_margin)*2
                    -mContext.getResources().getDimensionPixelSize(R.dimen.view_stack_boot_margin_top);
            // The floor also covers a missing screen_height preference, which defaults to 0 and
            // would otherwise give a negative height.
            if (viewStackHeight<mContext.getResources().getDimensionPixelSize(R.dimen.view_stack_boot_layout_height)){
                viewStackHeight = mContext.getResources().getDimensionPixelSize(R.dimen.view_stack_boot_layout_height);
            }
            bottomView.getLayoutParams().height = viewStackHeight;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // If five minutes (300000 ms) or more have passed since the last pause, the deck is
        // dropped and fetched again; a missing timestamp defaults to now and never triggers.
        if (System.currentTimeMillis() - SPUtils.getLong("task_in_background", System.currentTimeMillis()) >= 5 * 60 * 1000) {
            rippleBackground.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            rippleBackground.startRippleAnimation();
            list.clear();
            // Refresh after clearing so the container drops cards that were already laid out.
            flingContainer.refresh();
            bottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCardList();
                }
            }, 1000);
            // Also asks the host activity to reload user info, which assumes the host is
            // MainActivity.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getUserInfo();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause so onResume can measure time spent in the background.
        SPUtils.putLong("task_in_background", System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case DETATIL_ACTIVITY: {
                    // Result 1 replays a left swipe, 2 a right swipe and 3 an upward swipe on the
                    // top card; button scaling is turned off only for the two horizontal replays.
                    int result = data.getIntExtra("result", 0);
                    switch (result) {
                        case 1:
                            btScale = false;
                            left();
                            break;
                        case 2:
                            btScale = false;
                            right();
                            break;
                        case 3:
                            top();
                        default:
                            break;
                    }
                }
                break;

                // Returning from the VIP or diamond top-up screens refreshes the drawer's VIP and
                // diamond display.
                case FLAG_TO_ACTIVITY_VIP:
                    updateDrawer();
                    break;

                case FLAG_TO_ACTIVITY_TOP_UP_DIAMOND:
                    updateDrawer();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * When failed like ids are stored they are resubmitted first, and the recommendation request
     * is sent from onSuccess once that resubmission succeeds.
     */
    private void getCardList() {
        head.setEnabled(false);
        String oids = getFailOids();
        if (oids == null) {
            AppApis.getRecommendList(this);
        } else {
            AppApis.submitSlideFailde(oids, this);
        }
    }

    /**
     * These three drive the top card's fling from code, so onCardExit and
     * removeFirstObjectInAdapter run exactly as for a hand swipe.
     */
    public void right() {
        flingContainer.getTopCardListener().selectRight();
    }

    public void left() {
        flingContainer.getTopCardListener().selectLeft();
    }
    public void top(){
        flingContainer.getTopCardListener().selectTop();
    }

    /**
     * Drops any stored dislike, so the back button has nothing to restore until the next left
     * swipe.
     */
    private void initBackBt() {
        ConfigCache.delCache(SPUtils.Impl.getUid() + "last_dislike");
        goBackBt.setImageResource(R.mipmap.img_circle_back_disable);
    }
    /**
     * Disables super like for a top card whose slide_type is 3 or more; otherwise the icon shows
     * gold like when star and power_setting are both 1, and the long-press toggle is attached only
     * when star is 1.
     */
    private void initSuperLikeBt() {
        if (list.size()>0&&list.get(0)!=null&&list.get(0).getSlide_type()>=3){
            superLikeBt.setImageResource(R.mipmap.img_circle_superlike_disable);
            // With the click listener removed, tapping the button does nothing until this method
            // runs again for a different top card.
            superLikeBt.setOnClickListener(null);
            superLikeBt.setOnLongClickListener(null);
        }else{
            int power = SPUtils.getInt("star", 0);
            int state = SPUtils.getInt("power_setting", 0);
            if (power == 1 && state == 1) {
                superLikeBt.setImageResource(R.mipmap.img_circle_gold_like);
                superLikeBt.setOnClickListener(this);
            }else{
                superLikeBt.setImageResource(R.mipmap.img_circle_superlike);
                superLikeBt.setOnClickListener(this);
            }
            if (power==1){
                superLikeBt.setOnLongClickListener(longClickListener);
            }
        }

    }

    /**
     * Restores the last disliked card directly when infinite_return is 1; otherwise shows the
     * return dialog, whose button 1 opens the VIP page with source 21008.
     */
    public void comebackLeft() {
        String dislikeOne = ConfigCache.getUrlCache(SPUtils.Impl.getUid() + "last_dislike");
        if (dislikeOne != null) {
            UserInfo info = GsonUtils.get().fromJson(dislikeOne, UserInfo.class);
            if (info != null) {
                int surplusReturn = SPUtils.getInt("infinite_return", 0);
                if (surplusReturn == 1) {
                    backLeft(info);
                } else {
                    if (list == null || list.get(0) == null) {
                        return;
                    }
                    goBackBt.setImageResource(R.mipmap.img_circle_back);
                    DialogReturn dialogReturn = new DialogReturn(getActivity());
                    dialogReturn.show();
                    dialogReturn.setContent(info.getNickname(), info.getHead());
                    dialogReturn.setDialogClickListener(new DialogReturn.DialogReturnListener() {
                        @Override
                        public void onDialogReturnClick(int btn) {
                            if (btn == 1) {
                                openVip(21008);
                            }
                        }
                    });
                }
            }
        } else {
            // Nothing stored, so the back button is shown as disabled.
            goBackBt.setImageResource(R.mipmap.img_circle_back_disable);
        }
    }

    /**
     * Puts a previously disliked card back on top, then clears the stored dislike and disables the
     * back button, so each dislike can be restored only once.
     */
    private void backLeft(UserInfo info) {
        if (info == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        // Skips the insert when that card is already on top, which prevents a duplicate card.
        if (list.get(0).getUid().equals(info.getUid())) {
            return;
        }
        list.add(0, info);
        // Refresh must come before onLeftComeBack so the container has the restored card to
        // animate.
        flingContainer.refresh();
        setSkin();
        flingContainer.onLeftComeBack();
        ConfigCache.delCache(SPUtils.Impl.getUid() + "last_dislike");
        goBackBt.setImageResource(R.mipmap.img_circle_back_disable);
        initSuperLikeBt();
    }

    /**
     * Puts the last liked card back on top; called 300 ms after the server refuses a like, and
     * clears the cache so it cannot be restored twice.
     */
    public void comebackRight() {
        String like = ConfigCache.getUrlCache("last_like");
        UserInfo info = GsonUtils.get().fromJson(like, UserInfo.class);
        if (info == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        if (list.get(0).getUid().equals(info.getUid())) {
            return;
        }
        list.add(0, info);
        flingContainer.refresh();
        setSkin();
        flingContainer.onRightComeBack();
        ConfigCache.delCache("last_like");
        initSuperLikeBt();
    }
    /**
     * Same restore for the last super liked card; used when a super like is refused or when a gold
     * like or super like guide is cancelled.
     */
    public void comebackTop(){
        String superlike = ConfigCache.getUrlCache("last_superlike");
        UserInfo info = GsonUtils.get().fromJson(superlike, UserInfo.class);
        if (info == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        if (list.get(0).getUid().equals(info.getUid())) {
            return;
        }
        list.add(0, info);
        flingContainer.refresh();
        setSkin();
        flingContainer.onTopComeBack();
        ConfigCache.delCache("last_superlike");
        initSuperLikeBt();
    }
    /**
     * Long press toggles power_setting between 0 and 1; returning true consumes the event so no
     * click follows.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int state = SPUtils.getInt("power_setting", 0);
            if (state == 1) {
                setPowerSetting(0);
            } else {
                setPowerSetting(1);
            }
            return true;
        }
    };

    /**
     * Persists the mode and updates the icon and a centered toast; onScroll and onCardExit read
     * the same key, so the next swipe uses the new mode.
     */
    private void setPowerSetting(int state) {
        SPUtils.putInt("power_setting", state);
        if (state == 0) {
            superLikeBt.setImageResource(R.mipmap.img_circle_superlike);
            T.showCenter(getActivity(), getActivity().getString(R.string.card_superlike));
        } else {
            superLikeBt.setImageResource(R.mipmap.img_circle_gold_like);
            T.showCenter(getActivity(), getActivity().getString(R.string.card_goldlike));
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        switch (url) {
            case Urls.HOME_FEED_RECOMMEND:
                handleCardList((CardModeList) obj);
                UmengEvents.UmengCount(getActivity(),"index_get_data_success");
                // The avatar becomes tappable again only after a fetch has returned.
                head.setEnabled(true);
                break;
            case Urls.FEED_LIKE:
                handleLikeRequest((LikeResultInfo) obj);
                break;
            case Urls.SLIDE_FAILED:
                // Resubmitting the failed ids worked, so the normal fetch is sent and the stored
                // ids are cleared.
                AppApis.getRecommendList(this);
                cleanFailOids();
                break;
            case Urls.GET_PRODUCT_LIST: {
                TopUpList lists = (TopUpList) obj;
                // Status 1 opens the product dialog; any other status shows the server's error
                // text.
                if (lists.getStatus() == 1) {
                    showDialogLike(lists.getList());
                } else {
                    T.show(lists.getError());
                }
                break;
            }
            // The three purchase endpoints share one handler; only pay type 4 with state 1 or 2
            // counts as success, updating the diamond balance and crediting the effect count.
            case Urls.PAY_SET_GOLD_LIKE:
            case Urls.PAY_BUY_SUPER_LIKE:
            case Urls.PAY_BUY_LIKE:
                PayVipInfo vip = (PayVipInfo) obj;
                if (vip != null && vip.getStatus() == 1) {
                    if (vip.getPay_type()==4){
                        SPUtils.Impl.setDiamond(vip.getDiamond());
                        if (vip.getState() == 1 || vip.getState() == 2) {
                            updateBuyNum(mIsSuperLike,vip.getEffect_num());
                            showPaySuccessDialog();
                        } else {
                            showPayFailDialog();
                        }
                    }else{
                        T.show(vip.getError());
                    }
                } else {
                    T.show(vip.getError());
                }

                break;
            // A reported share rewards 10 likes in the like flow or 1 super like in the super like
            // flow, then reloads user info from the host activity.
            case Urls.SET_GOODS_SHARE_NUM: {
                BaseInfo info = (BaseInfo) obj;
                if (info.getStatus() == 1) {
                    DialogToast dt = new DialogToast(getActivity());
                    dt.show();
                    dt.setToastText(R.string.share_success);
                    dt.setToastIcon(R.mipmap.img_toast_icon_red_success);


                    if (curDialogType == DialogVip.DIALOG_TYPE_LIKE){
                        updateBuyNum(false, 10);
                    }else if (curDialogType == DialogVip.DIALOG_TYPE_SUPER_LIKE){
                        updateBuyNum(true, 1);
                    }

                    if (getActivity()!=null){
                        ((MainActivity)getActivity()).getUserInfo();
                    }

                } else {
                    T.show(info.getError());
                }
            }
            break;
        }
    }

    private void showPaySuccessDialog() {
        DialogToast dt = new DialogToast(getActivity());
        dt.show();
        dt.setToastText(R.string.pay_success);
        dt.setToastIcon(R.mipmap.img_toast_icon_red_success);
    }
    private void showPayFailDialog() {
        DialogToast dt = new DialogToast(getActivity());
        dt.show();
        dt.setToastText(R.string.buy_fail);
        dt.setToastIcon(R.mipmap.img_toast_icon_green_fail);
    }

    /**
     * Moves purchased units from the remaining-to-buy counter to the usable counter; for example,
     * 2 usable and 5 remaining with 1 bought become 3 and 4.
     */
    private void updateBuyNum(boolean isSuperLike,int buyNum){
        if (isSuperLike){
            int num = SPUtils.getInt("surplus_super_num",0);
            int remainBuyNum = SPUtils.getInt("surplus_super_buy_num",0);
            SPUtils.putInt("surplus_super_num",num+buyNum);
            SPUtils.putInt("surplus_super_buy_num",remainBuyNum -buyNum);
        }else{
            int num = SPUtils.getInt("surplus_thumb_num",0);
            int remainBuyNum = SPUtils.getInt("surplus_thumb_buy_num",0);
            SPUtils.putInt("surplus_thumb_num",num +buyNum);
            SPUtils.putInt("surplus_thumb_buy_num",remainBuyNum -buyNum);
        }
        updateDrawer();
    }

    /**
     * A failed like stores the msg argument as a failed id for resubmission; failed fetches only
     * re-enable the avatar so the user can tap to retry.
     */
    @Override
    public void onFailure(int reason, String url, String msg) {
        super.onFailure(reason, url, msg);
        dismissLoadingDialog();
        switch (url) {
            case Urls.FEED_LIKE:
                saveFailOid(msg);
                break;
            case Urls.SLIDE_FAILED:
            case Urls.HOME_FEED_RECOMMEND:
                head.setEnabled(true);
                break;
        }
    }

    /**
     * Failed ids build up in one pipe-separated string, so storing "a" and then "b" gives "a|b";
     * line breaks in the cached text are removed before appending.
     */
    private void saveFailOid(String oid) {
        String cacheResult = ConfigCache.getUrlCache(Urls.SLIDE_FAILED);
        if (cacheResult != null) {
            cacheResult = cacheResult.replaceAll("\r\n", "");
            cacheResult = cacheResult + "|" + oid;
        } else {
            cacheResult = oid;
        }
        ConfigCache.setUrlCache(cacheResult, Urls.SLIDE_FAILED);
    }

    /**
     * Returns null when nothing is stored, which makes getCardList send a plain fetch.
     */
    private String getFailOids() {
        String cacheResult = ConfigCache.getUrlCache(Urls.SLIDE_FAILED);
        if (cacheResult != null) {
            cacheResult = cacheResult.replaceAll("\r\n", "");
        }
        return cacheResult;
    }

    private void cleanFailOids() {
        ConfigCache.delCache(Urls.SLIDE_FAILED);
    }

    /**
     * Only a status 1 reply with at least one card replaces the deck; any other reply leaves the
     * ripple view up and the old list untouched.
     */
    private void handleCardList(CardModeList obj) {
        data = obj;
        if (data != null && data.getStatus() == 1 && data.getList() != null && data.getList().size() > 0) {
            rippleBackground.stopRippleAnimation();
            rippleBackground.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(data.getList());
            adapter.notifyDataSetChanged();
            setSkin();
            initSuperLikeBt();
            // The app guide is shown once, on the first non-empty list.
            if (SPUtils.getBoolean("isFirst_in", true)) {
                showGuide();
                SPUtils.putBoolean("isFirst_in", false);
            }
            // Shows the profile warning once per fragment instance when human_head is 0;
            // notification 508 sets the same flag.
            if (!init && SPUtils.getInt("human_head", 1) == 0) {
                init = true;
                showDialogWarn();
            }
        }
    }
    private boolean init = false;

    /**
     * isLiked is 0, 1 or 2 for dislike, like or super like, as passed from onCardExit and the
     * guides.
     */
    private void swipeRequest(String uid, int isLiked) {
        AppApis.feedLike(uid, isLiked, this);
    }

    /**
     * Status 0 with content means the swipe was refused: the countdown dialog opens and the card
     * is restored; status 1 with content may show a notice about remaining likes.
     */
    private void handleLikeRequest(LikeResultInfo info) {
        if (info != null) {
            if (info.getStatus() == 0 && info.getContent() != null) {
                // Refusals that arrive while the fragment is not resumed are dropped and their
                // cards are not restored.
                if (isResumed() == false) {
                    return;
                }
                int type = info.getContent().getType();

                if (type == 0) {
                    return;
                }
                if (dialogCountDown == null) {
                    dialogCountDown = new DialogCountDown(getActivity(), info);
                } else {
                    dialogCountDown.updateInfo(info);
                }

                // If the countdown dialog is already open, the new refusal only updates it and the
                // card is not restored.
                if (dialogCountDown.isShowing() == false) {
                    dialogCountDown.show();
                    dialogCountDown.setDialogCountDownListener(new DialogCountDown.DialogCountDownListener() {
                        @Override
                        public void onDialogCountDownListener(int type, int num) {
                            // Dialog type 1 loads like products with goods type 2 and type 3 loads
                            // super like products with goods type 3; the chosen flow is recorded
                            // in curDialogType.
                            switch (type) {
                                case 1:
                                    curDialogType = DialogVip.DIALOG_TYPE_LIKE;
                                    getTopUpList(2);
                                    break;

                                case 3:
                                    curDialogType = DialogVip.DIALOG_TYPE_SUPER_LIKE;
                                    getTopUpList(3);
                                    break;
                            }
                        }
                    });

                    // Types 1 and 2 restore the last liked card and types 3 and 4 the last super
                    // liked one, after 300 ms.
                    if (type == 1 || type == 2) {
                        bottomView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                comebackRight();
                            }
                        }, 300);
                    } else if (type == 3||type==4) {
                        bottomView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                comebackTop();
                            }
                        }, 300);
                    }
                }
            } else if (info.getStatus() == 1 && info.getContent() != null) {
                int surplus_thumb = info.getContent().getSurplus_thumb();
                int surplus_super_likes = info.getContent().getSurplus_super_likes();
                // Shows the remaining-likes notice for each positive multiple of ten, so 20
                // triggers it and 15 or 0 do not.
                if (surplus_thumb > 0 && surplus_thumb % 10 == 0) {
                    if (getActivity() != null) {
                        Intent mIntent = new Intent(getActivity(), DialogNotification.class);
                        mIntent.putExtra("type", DialogNotification.ACTIVITY_TYPE_OF_SURPLUS_NUM);
                        mIntent.putExtra("num", surplus_thumb);
                        startActivity(mIntent);
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog that onSuccess or onFailure dismisses; the second argument is fixed
     * at 1.
     */
    private void getTopUpList(int goods_type) {
        showLoadingDialog();
        AppApis.getTopUpList(goods_type, 1, this);
    }

    @Override
    public void update(Observable observable, final Object object) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bd = (Bundle) object;
                    int method = bd.getInt("method");
                    switch (method) {
                        case 9:
                            // Method 9 fetches again only when the loading view is showing and the
                            // network is up, so cards on screen are not replaced.
                            if (getActivity() != null && NetworkUtils.hasNetwork(getActivity()) && rippleBackground.getVisibility() == View.VISIBLE) {
                                getCardList();
                            }
                            break;
                        case 504:
                            flingContainer.refresh();
                            break;
                        // Method 500 moves the album item at the given position to the front of
                        // the top card's album and shows it on the card; any exception on the way
                        // is caught and the card is left as it was.
                        case 500: {
                            int position = (int) bd.get("position");
                            ArrayList<MediaInfo> resouce = list.get(0).getAlbum();
                            try {
                                MediaInfo url = resouce.get(position);
                                resouce.remove(position);
                                resouce.add(0, url);
                                SimpleDraweeView imageView = (SimpleDraweeView) flingContainer.getSelectedView().findViewById(R.id.card_image);
                                String imageUrl;
                                if (resouce.get(0).getType() == 1) {
                                    imageUrl = resouce.get(0).getResource();
                                } else {
                                    imageUrl = resouce.get(0).getThumb();
                                }
                                imageView.setImageURI(Uri.parse(imageUrl));
                            } catch (Exception e) {}
                        }
                        break;
                        case 502:
                            // Method 502 reloads the own avatar from the stored face icon URL.
                            ImageLoader.getInstance().displayImage(SPUtils.Impl.getUrlFaceIcon(), head);
                            break;
                        // Methods 505 and 506 reset the deck and fetch at once, without the
                        // one-second delay used elsewhere.
                        case 505:
                        case 506:
                            if (getActivity() != null) {
                                rippleBackground.setVisibility(View.VISIBLE);
                                contentView.setVisibility(View.GONE);
                                rippleBackground.startRippleAnimation();
                                list.clear();
                                flingContainer.refresh();
                                getCardList();
                            }
                            break;
                        // Method 508 shows the profile warning and sets init so handleCardList
                        // does not show it again.
                        case 508:
                            init = true;
                            showDialogWarn();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so update is not called on a destroyed fragment.
        MessageNotifyCenter.getInstance().deleteObserver(this);
        super.onDestroy();
    }


    /**
     * Shows the top card's border image, or hides the border layout when the card has none; the
     * fade-in runs only when a previous border existed and the URL changed.
     */
    private void setSkin() {
        if (list != null && list.size() > 0) {
            UserInfo info = list.get(0);
            if (info != null) {
                String uri = info.getVip_border_url();
                if (FuncUtils.isEmpty(uri)) {
                    skinLayout.setVisibility(View.GONE);
                } else {
                    skinLayout.setVisibility(View.VISIBLE);
                    skinImage.setImageURI(Uri.parse(uri));
                    if (lastSkin != null && !uri.equals(lastSkin)) {
                        Animation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(500);
                        skinImage.startAnimation(animation);
                    }
                    // Tapping the corner badge opens the frame shop.
                    skinSuperscript.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getActivity().startActivity(new Intent(getActivity(), FrameShopActivity.class));
                            }
                        }
                    });
                }
                // Stored even when empty, so the next card is compared against the current one.
                lastSkin = uri;
            }
        }
    }

    /**
     * Guide for the first left or right swipe; confirming sends the matching request and
     * cancelling sends nothing and leaves the card gone.
     */
    private void showGuide(final String uid,final  boolean like) {
        if (isAdded()) {
            DialogConfirm dc = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_GUIDE);
            dc.show();
            dc.setIsLike(like);
            dc.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onSureClick() {
                    if (like) {
                        swipeRequest(uid, 1);
                    } else {
                        swipeRequest(uid, 0);
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    /**
     * Guide for the first super like; unlike the horizontal guides, cancelling puts the card back
     * on top.
     */
    private void showGuideSuperLike(final String uid){
        if (isAdded()) {
            DialogConfirm dc = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_SUPER_LIKE);
            dc.show();
            dc.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onSureClick() {
                    swipeRequest(uid, 2);
                }

                @Override
                public void onCancelClick() {
                    comebackTop();
                }
            });
        }
    }

    /**
     * Routes a product tap: goods type 2 starts a share, goods type 1 without VIP opens the VIP
     * page, too few diamonds opens the top-up prompt, and anything else opens the purchase
     * confirm.
     */
    public void showDialogLike(ArrayList<TopUpInfo> infos) {
        if (infos == null || infos.size() == 0) {
            T.show("数据出错");
            return;
        }
        if (getActivity() != null) {
            DialogVip like = new DialogVip(getActivity(), curDialogType ,0);
            like.show();
            like.setInfos(infos);
            like.setOnItemClickListener(new DialogVip.OnItemClickListener() {
                @Override
                public void onClick(int position, TopUpInfo info) {
                    if (info.getGoods_type() == 2) { // 去分享
                        share(info);
                    } else if (info.getGoods_type() == 1 && SPUtils.Impl.getVip() == 0) {
                        openVip(getVipType());
                    } else if (SPUtils.Impl.getDiamond() < info.getDiamond()) {
                        showDialogTopUpDiamond(getVipType());
                    } else {
                        showDialogBuy(info);
                    }
                }
            });
        }
    }

    /**
     * Picks 21005 for the like flow and 21006 for every other flow, passed on as the VIP or top-up
     * source.
     */
    private int getVipType(){
        return curDialogType == DialogVip.DIALOG_TYPE_LIKE? 21005:21006;
    }

    /**
     * Confirming opens the diamond top-up screen with the given source; its result refreshes the
     * drawer.
     */
    private void showDialogTopUpDiamond(final int buy_source) {
        if (getActivity() != null) {
            DialogConfirm buy = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_TOP_UP_DIAMOND);
            buy.show();
            buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onSureClick() {
                    Intent in = new Intent(getActivity(), TopUpDiamondActivity.class);
                    in.putExtra("buy_source", buy_source);
                    startActivityForResult(in, FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
                }
            });
        }
    }


    /**
     * Confirm dialog showing the price in diamonds and the product name; confirming starts the
     * purchase for the current flow.
     */
    private void showDialogBuy(final TopUpInfo info) {
        if (getActivity() != null) {
            DialogConfirm buy = new DialogConfirm(getActivity(), getDialogBuyType());
            buy.show();
            buy.setTipsMiddle(String.valueOf(info.getDiamond()));
            buy.setTipsRight("购买" + info.getName());
            buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onSureClick() {
                    buyGoods(info.getId());
                }
            });
        }
    }

    /**
     * Confirming sends the gold like request for the card id and unit count; the reply is handled
     * with the other purchase endpoints.
     */
    private void showDialogGoldLike(final String oid, final int num, int diamandNum) {
        if (getActivity() != null) {

            DialogConfirm buy = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_BUY_GOLD_LIKE);
            buy.show();
            buy.setTipsMiddle(String.valueOf(diamandNum));
            buy.setTipsRight("购买" + num + "个金星");

            buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onSureClick() {
                    showLoadingDialog();
                    AppApis.setGoldLike(oid, num, SwipeCardFragment.this);
                }
            });
        }
    }


    /**
     * Sets mIsSuperLike before the request so the payment reply credits the right counter; if
     * curDialogType is neither like nor super like, nothing is sent.
     */
    private void buyGoods(int goods_id) {
        if (curDialogType == DialogVip.DIALOG_TYPE_LIKE) {
            mIsSuperLike = false;
            showLoadingDialog();
            AppApis.buyLike(goods_id, this);
        } else if (curDialogType == DialogVip.DIALOG_TYPE_SUPER_LIKE) {
            mIsSuperLike = true;
            showLoadingDialog();
            AppApis.buySuperLike(goods_id, this);
        }
    }

    /**
     * Falls back to 0 when no like or super like flow is active.
     */
    private int getDialogBuyType() {
        if (curDialogType == DialogVip.DIALOG_TYPE_LIKE) {
            return DialogConfirm.DIALOG_TYPE_BUY_LIKE;
        } else if (curDialogType == DialogVip.DIALOG_TYPE_SUPER_LIKE) {
            return DialogConfirm.DIALOG_TYPE_BUY_SUPER_LIKE;
        } else {
            return 0;
        }
    }

    private void loadUserHeadIcon() {
        ImageLoader.getInstance().displayImage(SPUtils.Impl.getUrlFaceIcon(), head, options);
    }

    /**
     * Disables the avatar so repeated taps cannot stack requests, plays a 500 ms scale bounce from
     * 1.2 down to 0.5 and back to 1, then fetches when it ends.
     */
    private void startHeadAnimation() {
        head.setEnabled(false);
        ObjectAnimator oaX = ObjectAnimator.ofFloat(head, View.SCALE_X, 1.2f, 0.5f, 1f);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(head, View.SCALE_Y, 1.2f, 0.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);

        set.play(oaX).with(oaY);
        set.setInterpolator(new AnticipateOvershootInterpolator(1.0F));
        set.start();
        // The listener is added after start, which still works because the end callback fires
        // after the 500 ms run.
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                getCardList();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                comebackLeft();
                break;
            case R.id.like_button:
                right();
                break;
            case R.id.pass_button:
                left();
                break;
            case R.id.superlike_button:
                top();
                break;
        }
    }

    /**
     * Delegates the app guide to the host activity, cast to MainActivity.
     */
    private void showGuide() {
        if (isAdded()) {
            ((MainActivity) getActivity()).showGuide();
        }
    }

    /**
     * Confirming the warning opens the profile edit screen.
     */
    private void showDialogWarn() {
        if (isAdded()) {
            DialogConfirm dw = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_WARN);
            dw.show();
            dw.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                }

                @Override
                public void onCancelClick() {
                }
            });
        }

    }

    /**
     * The VIP page is started for a result so the drawer can be refreshed on return.
     */
    private void openVip(int type) {
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), VipActivity.class);
            mIntent.putExtra("vip", type);
            startActivityForResult(mIntent, FLAG_TO_ACTIVITY_VIP);
        }
    }

    /**
     * Asks MainActivity to redraw the VIP and diamond values in its drawer.
     */
    private void updateDrawer() { // 更新抽屉
        if (getActivity() != null) {
            ((MainActivity) getActivity()).initDrawerVipDiamond();
        }
    }

    /**
     * Loads the product's share image and falls back to a bundled image if loading fails, so the
     * share dialog opens either way.
     */
    private void share(TopUpInfo info) {
        if (info == null) {
            return;
        }
        if (info.getGoods_type() == 2){
            ImageLoader.getInstance().loadImage(info.getShare_pic(),new SimpleImageLoadingListener(){
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    UMImage image = new UMImage(getActivity(), PictureUtil.getBitmapFromResource(getActivity(),R.mipmap.share_default_image));
                    share(info,image);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    UMImage image = new UMImage(getActivity(), loadedImage);
                    share(info,image);
                }
            });
        }
    }
    /**
     * Offers four share targets; the dialog's index picks one and indexes outside the array are
     * ignored.
     */
    private void share(TopUpInfo info,UMImage img){
        SHARE_MEDIA[] share_display_list = {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        };
        DialogShareSelect shareSelect = new DialogShareSelect(getActivity());
        shareSelect.show();
        shareSelect.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i>= 0 && i<=share_display_list.length-1){
                    share(info,img,share_display_list[i]);
                }
            }
        });

    }
    /**
     * Only a successful share reports back to the server, whose reply grants the reward in
     * onSuccess; errors and cancels do nothing.
     */
    private void share(TopUpInfo info,UMImage img,SHARE_MEDIA share_media){
        ShareAction action = new ShareAction(getActivity())
                .setPlatform(share_media)
                .withText(info.getShare_desc())
                .withTitle(info.getShare_title())
                .withTargetUrl(info.getShare_url())
                .withMedia(img).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        AppApis.setGoodsShareNum(getShareType(),SwipeCardFragment.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        //分享失败的监听
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        //分享取消的监听
                    }
                });
        action.share();
    }
    /**
     * Reports 1 for the super like flow and 0 for the like flow or no flow.
     */
    private int getShareType(){
        if (curDialogType == DialogVip.DIALOG_TYPE_LIKE){
            return 0;
        }else if (curDialogType == DialogVip.DIALOG_TYPE_SUPER_LIKE){
            return 1;
        }
        return 0;
    }
}
