/*
 * Shows another user's full profile, taken from the serializable "info" extra, with an album pager
 * of image and video pages and sections for constellation, character tags, description, job,
 * haunt, hometown, interests and common interests. onCreate measures the card geometry, fills the
 * views through initElements and initDate, then animates the pager up from card size and slides
 * the pass, super-like and like buttons in. Pressing a button or back scrolls to the top and plays
 * the exit animations 200 ms later; when they end, a non-zero action is set as the result and the
 * activity finishes. Video pages reach startDownload through onVideoClicked, and a Downloader
 * reports to MyHandler, which plays the local file. The lastURL, LastShowView and player widget
 * fields track the active video page, and stopDownload clears them on page change, pause and stop.
 */
package com.brivivan.miao.ui.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.HonorLevelInfo;
import com.brivivan.miao.entity.InterestContent;
import com.brivivan.miao.entity.InterestInfo;
import com.brivivan.miao.entity.LuckyBagInfo;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.BannerAdapter;
import com.brivivan.miao.ui.dialog.DialogBlack;
import com.brivivan.miao.ui.dialog.DialogLevelInfo;
import com.brivivan.miao.ui.dialog.DialogLuckyBag;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.interfaces.EColor;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.ui.widget.ScaleImageView;
import com.brivivan.miao.ui.widget.UserInfoEditInterestItemView;
import com.brivivan.miao.ui.widget.UserInfoEditItemView;
import com.brivivan.miao.ui.widget.VideoPlayTextureView;
import com.brivivan.miao.ui.widget.ViewPagerImageScrollView;
import com.brivivan.miao.ui.widget.circleindicator.CircleIndicator;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.video.down.Downloader;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Implements the adapter's video listener so taps on a video page start playback here, and the
 * media completion listener so a finished clip brings back its play control and cover.
 */
public class ProfileDetailActivity extends BaseActivity implements BannerAdapter.VideoPlayListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Header texts filled by initDate: name with age, distance with optional area, and last active
     * time.
     */
    private TextView nameTx, distanceTx, timeTx;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Album entries from the profile; onCreate adds a single type-1 entry with an empty resource
     * when the album is empty, so the pager and indicator get one page.
     */
    private ArrayList<MediaInfo> mDatas;

    /**
     * Container for the profile sections below the pager; the enter and exit animations shift it
     * vertically by screenHeight - screenWidth.
     */
    private LinearLayout textView;
    private ViewPager bannerPager;

    private RelativeLayout viewPageLayout;
    private ViewPagerImageScrollView moveScrollView;
    private ScaleImageView passBt, likeBt;
    private ScaleImageView superLikeBt;

    /**
     * distance is how far the bottom buttons travel in and out, radius the smaller side of the
     * card, scale radius divided by screen width, and moveDistance the vertical offset between the
     * card's position and the pager's position.
     */
    private float distance, radius, scale, moveDistance;
    /**
     * currentItem is the selected album page, reported to MessageNotifyCenter on close;
     * screenHeight comes from the saved "screen_height" preference and is 0 when it was never
     * stored.
     */
    private int currentItem = 0, screenWidth, screenHeight;
    /**
     * Close action read when the exit animation ends: 0 none, 1 from the pass button, 2 from like,
     * 3 from super-like; only non-zero values are returned as the result.
     */
    private int actionType = 0;
    private TextView tvConstellation, tvDes, tvDesTitle, tvInfoTitle, tvInterestTitle, tvCommonInterestTitle;
    private TagListView tlvCharacter;
    private UserInfoEditInterestItemView itemAirplane, itemFood, itemMusic,
            itemPet, itemSport, itemBook, itemMovie, itemBrand, itemGame, itemCommonInterest;
    private UserInfoEditItemView itemJob, itemAddress, itemHomeTown;
    private View vDes, vInfo, vInterest, vConstellation, vCommonInterest;
    private CircleIndicator mIndicator;
    private HonorLevelView hlvHonorLevel;
    /**
     * Profile being shown; when it is null, initDate fills nothing and the lucky bag stays
     * invisible.
     */
    private UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        // The handler is created before any view can start a download, because startDownload
        // passes it to the Downloader.
        mHandler = new MyHandler(this);
        // When there is no extra, mDatas stays null and every later step skips the data-driven
        // parts.
        info = (UserInfo) getIntent().getSerializableExtra("info");
        if (info != null)
            mDatas = info.getAlbum();
        // A non-null empty album gets a placeholder page, while a null album is left null and
        // makes initDate return before the sections are filled.
        if (mDatas != null && mDatas.size() == 0) {
            MediaInfo info = new MediaInfo();
            info.setResource("");
            info.setType(1);
            mDatas.add(info);
        }

        moveScrollView = (ViewPagerImageScrollView) findViewById(R.id.move);
        this.mIndicator = (CircleIndicator) findViewById(R.id.indicator);

        screenWidth = DensityUtils.SCREEN_WIDTH_PIXELS;
        Bitmap btn = BitmapFactory.decodeResource(getResources(), R.mipmap.profile_btn_like);
        // The button bitmap is decoded only for its width. Example: screen 1080 px, button 180 px
        // gives 180 - 90 + 180 = 270 px of travel.
        distance = screenWidth / 6f - btn.getWidth() / 2f + btn.getWidth();

        // Card size as a width and height pair; the smaller one becomes radius, so the card is
        // treated as a square.
        int[] size = DensityUtils.getCardItemWidthHeight(this);
        int width = size[0];
        int height = size[1];

        screenHeight = SPUtils.getInt("screen_height", 0);
        // Example: width 1000, height 1200 gives radius 1000 and scale 1000 / 1080, about 0.926,
        // the factor the pager starts from and shrinks back to.
        if (width > height) {
            radius = height;
        } else {
            radius = width;
        }
        scale = radius / screenWidth;

        float margin, actionBar;
        margin = getResources().getDimensionPixelSize(R.dimen.card_margin);
        actionBar = getResources().getDimensionPixelSize(R.dimen.actionBar_height);

        // Example: margin 16, action bar 144, screen 1080 and radius 1000 give 16 + 144 - 40 = 120
        // px, so the pager starts 120 px lower and slides up.
        moveDistance = margin + actionBar - ((screenWidth - radius) / 2f);

        // Views must be looked up before initDate writes to them, and both must finish before the
        // animations start on those views.
        initElements();
        initDate();
        bottomAniIn(500);
        viewPageAniIn();
        initLuckyBag();

    }

    /**
     * Fills the header, the album pager and every profile section from info; each section is
     * hidden when its data is empty, and a group title is hidden when all of its items are hidden.
     */
    private void initDate() {
        if (info != null) {
            nameTx.setText(info.getNickname() + ", " + info.getAge());
            hlvHonorLevel.setLevel(info.getGlory_grade());
            // The distance text gets the area appended in parentheses only when the area is
            // non-empty.
            StringBuffer distance = new StringBuffer(info.getDistance());
            if (!TextUtils.isEmpty(info.getArea())) {
                distance.append("(");
                distance.append(info.getArea());
                distance.append(")");
            }
            distanceTx.setText(distance);
            timeTx.setText(info.getUpdate_time() + "活跃");

            // A null album returns here, so the constellation, tags, description, basic info and
            // interest sections keep their layout defaults.
            if (mDatas == null || mDatas.size() == 0) return;
            // A slide_type of 3 or more hides the super-like button for this profile.
            if (info.getSlide_type() >= 3) {
                superLikeBt.setVisibility(View.GONE);
            }
            // Tapping an image page closes the screen with whatever actionType holds, 0 unless a
            // button already set it.
            adapter = new BannerAdapter(ProfileDetailActivity.this, mDatas, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBack(actionType);

                }
            });
            bannerPager.setAdapter(adapter);
            mIndicator.setViewPager(bannerPager);
            // Keeps up to six pages on each side alive, so a video page's widgets are not
            // recreated while the user swipes nearby.
            bannerPager.setOffscreenPageLimit(6);
            adapter.setVideoListener(this);
            mIndicator.setOnPageChangeListener(new MyPageChangeListener());
            // The scroll view may be dragged only while the selected page is of type 1; other page
            // types turn dragging off.
            if (mDatas != null && mDatas.size() > 0) {
                if (mDatas.get(currentItem).getType() == 1) {
                    moveScrollView.isDrag(true);
                } else {
                    moveScrollView.isDrag(false);
                }
            } else {
                moveScrollView.isDrag(false);
            }
            // Supplies the scroll view with the default picture, an image view from a freshly
            // inflated top_img layout and the pager it coordinates with.
            final Bitmap bitmap = PictureUtil.getBitmapFromResource(ProfileDetailActivity.this,
                    R.mipmap.app_default_middle);
            View profileView = View.inflate(this, R.layout.top_img, null);
            ImageView img = (ImageView) profileView.findViewById(R.id.banner_imageview);
            moveScrollView.setImageBitMap(bitmap, img, bannerPager);
            moveScrollView.setOnScrollGesture(new ViewPagerImageScrollView.OnScrollGesture() {
                @Override
                public void onScrollPulldown() {

                }

                @Override
                public void OnScrollLetgo() {

                }
            });
            // 设置星座标签
            FuncUtils.setConstellation(tvConstellation, DateUtils.getConstellation(info.getConstellation()));

            // 设置个性标签
            setItems(EColor.NORMAL, info.getCharacter());

            // 描述
            if (TextUtils.isEmpty(info.getDescription())) {
                // The description block is shown only for a non-empty description.
                vDes.setVisibility(View.GONE);
            } else {
                vDes.setVisibility(View.VISIBLE);
                tvDes.setText(info.getDescription());
            }
            // 基本信息
            if (TextUtils.isEmpty(info.getJob())) {
                // Job and haunt rows are each shown only when their text is non-empty.
                itemJob.setVisibility(View.GONE);
            } else {
                itemJob.setVisibility(View.VISIBLE);
                itemJob.setState(info.getJob());
            }

            if (TextUtils.isEmpty(info.getHaunt())) {
                itemAddress.setVisibility(View.GONE);
            } else {
                itemAddress.setVisibility(View.VISIBLE);
                itemAddress.setState(info.getHaunt());
            }

            // Hometown needs both province and city; they are joined with two spaces, and a
            // missing home or either empty part hides the row.
            if (info.getHome() != null) {
                String province = info.getHome().getProvince();
                String city = info.getHome().getCity();
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    itemHomeTown.setVisibility(View.GONE);
                } else {
                    itemHomeTown.setVisibility(View.VISIBLE);
                    itemHomeTown.setState(province + "  " + city);
                }
            } else {
                itemHomeTown.setVisibility(View.GONE);
            }

            // The basic info group is hidden only when all three of its rows ended up hidden.
            if (itemJob.getVisibility() == View.GONE && itemAddress.getVisibility() == View.GONE &&
                    itemHomeTown.getVisibility() == View.GONE) {
                vInfo.setVisibility(View.GONE);
            } else {
                vInfo.setVisibility(View.VISIBLE);
            }

            // 兴趣爱好
            setItems(EColor.AIRPLANE, getInterest(1));
            // Each colour is paired with the interest category id given to getInterest: 1
            // airplane, 2 food, 3 pet, 4 sport, 5 music, 6 book, 7 movie, 8 brand, 9 game. The
            // call order does not matter because each call writes a different view.
            setItems(EColor.FOOD, getInterest(2));
            setItems(EColor.PET, getInterest(3));
            setItems(EColor.SPORT, getInterest(4));
            setItems(EColor.MUSIC, getInterest(5));
            setItems(EColor.BOOK, getInterest(6));
            setItems(EColor.BRAND, getInterest(8));
            setItems(EColor.MOVIE, getInterest(7));
            setItems(EColor.GAME, getInterest(9));

            // setItems hides empty items and never re-shows them, so this check sees every
            // category that had no entries and hides the whole group only when all nine are gone.
            if (itemAirplane.getVisibility() == View.GONE &&
                    itemFood.getVisibility() == View.GONE &&
                    itemPet.getVisibility() == View.GONE &&
                    itemSport.getVisibility() == View.GONE &&
                    itemMusic.getVisibility() == View.GONE &&
                    itemBook.getVisibility() == View.GONE &&
                    itemMovie.getVisibility() == View.GONE &&
                    itemBrand.getVisibility() == View.GONE &&
                    itemGame.getVisibility() == View.GONE) {
                vInterest.setVisibility(View.GONE);
            } else {
                vInterest.setVisibility(View.VISIBLE);
            }

            // 共同的兴趣
            ArrayList<Tag> commonInterestTags = getCommonInterestTags(info.getInterest());
            // Example: three interests marked common produce three tags, and the title resource is
            // formatted with 3 and rendered as HTML.
            if (commonInterestTags != null && commonInterestTags.size() > 0) {
                vCommonInterest.setVisibility(View.VISIBLE);
                tvCommonInterestTitle.setText(Html.fromHtml(getString(R.string.userinfo_title_common_interest, commonInterestTags.size())));
                itemCommonInterest.setTagList(R.string.userinfo_common_interest_hint, commonInterestTags);
            } else {
                vCommonInterest.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        // Releasing here stops the video and cancels its request whenever the screen leaves the
        // foreground.
        super.onPause();
        releaseMediaplayer();
        // While finishing, the system transition is suppressed because the exit animations have
        // already moved the content.
        if (isFinishing())
            overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes with action 0, so no result is set.
        onBack(0);
    }

    /**
     * 页面关闭调用
     *
     * @param action 0不处理，1左滑，2右滑，3超级喜欢
     */
    private void onBack(int action) {
        // Page 0 is not reported; any other index goes to MessageNotifyCenter with method 500.
        if (currentItem != 0) {
            broadcast(500, currentItem);
        }

        // Stored before the animations start because onAnimationEnd of the exit set reads it to
        // decide on the result.
        actionType = action;
        // Scrolls the sections to the top first; the 200 ms delay below lets that scroll run
        // before the exit animations start.
        moveScrollView.fullScroll(View.FOCUS_UP);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomAniOut(250);
                viewPageAniOut(250);
            }
        }, 200);
    }

    /**
     * Looks up every view, maps the pass, like and super-like buttons to close actions 1, 2 and 3,
     * and configures the item rows without arrows or dividers. The menu and honour views use this
     * activity as their click listener and are handled in onClick.
     */
    private void initElements() {
        getView(R.id.detail_menu).setOnClickListener(this);
        nameTx = (TextView) getView(R.id.detail_name);
        distanceTx = (TextView) getView(R.id.detail_distance);
        timeTx = (TextView) getView(R.id.detail_time);
        bannerPager = (ViewPager) getView(R.id.invest_banner);
        viewPageLayout = (RelativeLayout) getView(R.id.relative_banner);
        passBt = (ScaleImageView) getView(R.id.profile_btn_pass);
        superLikeBt = (ScaleImageView) getView(R.id.profile_btn_superlike);
        likeBt = (ScaleImageView) getView(R.id.profile_btn_like);
        textView = (LinearLayout) getView(R.id.user_info_layout);
        passBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(1);
            }
        });

        // The gold super-like icon is used only when both the "star" and "power_setting"
        // preferences equal 1.
        if (SPUtils.getInt("star", 0) == 1 && SPUtils.getInt("power_setting", 0) == 1) {
            superLikeBt.setImageResource(R.mipmap.profile_btn_gold);
        } else {
            superLikeBt.setImageResource(R.mipmap.profile_btn_superlike);
        }
        superLikeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(3);
            }
        });
        likeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(2);

            }
        });

        tvConstellation = (TextView) getView(R.id.tag_title);
        tlvCharacter = (TagListView) getView(R.id.tagView);
        tvCommonInterestTitle = (TextView) getView(R.id.tv_common_interest_title);
        itemCommonInterest = (UserInfoEditInterestItemView) getView(R.id.v_common_interest);
        tvDesTitle = (TextView) getView(R.id.tv_des_title);
        tvDes = (TextView) getView(R.id.tv_description);
        tvInfoTitle = (TextView) getView(R.id.tv_info_title);
        itemJob = (UserInfoEditItemView) getView(R.id.v_job);
        itemHomeTown = (UserInfoEditItemView) getView(R.id.v_hometown);
        itemAddress = (UserInfoEditItemView) getView(R.id.v_address);
        tvInterestTitle = (TextView) getView(R.id.tv_interest_title);
        itemAirplane = (UserInfoEditInterestItemView) getView(R.id.v_airplane);
        itemFood = (UserInfoEditInterestItemView) getView(R.id.v_food);
        itemPet = (UserInfoEditInterestItemView) getView(R.id.v_pet);
        itemSport = (UserInfoEditInterestItemView) getView(R.id.v_sport);
        itemMusic = (UserInfoEditInterestItemView) getView(R.id.v_music);
        itemBook = (UserInfoEditInterestItemView) getView(R.id.v_book);
        itemMovie = (UserInfoEditInterestItemView) getView(R.id.v_movie);
        itemBrand = (UserInfoEditInterestItemView) getView(R.id.v_brand);
        itemGame = (UserInfoEditInterestItemView) getView(R.id.v_game);
        vDes = getView(R.id.ll_des);
        vInfo = getView(R.id.ll_info);
        vInterest = getView(R.id.ll_interest);
        vConstellation = getView(R.id.ll_constellation);
        vCommonInterest = getView(R.id.ll_common_interest);

        hlvHonorLevel = (HonorLevelView) getView(R.id.detail_hlv_honor);
        hlvHonorLevel.setOnClickListener(this);

        itemCommonInterest.setArrowVisibility(View.GONE);
        itemCommonInterest.setDividerVisibility(View.GONE);
        itemCommonInterest.setImageResource(R.mipmap.icon_mutual_interest);

        itemJob.setArrowVisibility(View.GONE);
        itemHomeTown.setArrowVisibility(View.GONE);
        itemAddress.setArrowVisibility(View.GONE);

        itemAirplane.setArrowVisibility(View.GONE);
        itemAirplane.setDividerVisibility(View.GONE);

        itemFood.setArrowVisibility(View.GONE);
        itemFood.setDividerVisibility(View.GONE);

        itemPet.setArrowVisibility(View.GONE);
        itemPet.setDividerVisibility(View.GONE);

        itemSport.setArrowVisibility(View.GONE);
        itemSport.setDividerVisibility(View.GONE);

        itemMusic.setArrowVisibility(View.GONE);
        itemMusic.setDividerVisibility(View.GONE);

        itemBook.setArrowVisibility(View.GONE);
        itemBook.setDividerVisibility(View.GONE);

        itemMovie.setArrowVisibility(View.GONE);
        itemMovie.setDividerVisibility(View.GONE);

        itemBrand.setArrowVisibility(View.GONE);
        itemBrand.setDividerVisibility(View.GONE);

        itemGame.setArrowVisibility(View.GONE);
        itemGame.setDividerVisibility(View.GONE);

        itemJob.setTextTitle(R.string.userinfo_item_job);
        itemJob.setStateHint(R.string.userinfo_item_job_hint);

        itemHomeTown.setTextTitle(R.string.userinfo_item_hometown);
        itemHomeTown.setStateHint(R.string.userinfo_item_hometown_hint);

        itemAddress.setTextTitle(R.string.userinfo_item_address);
        itemAddress.setStateHint(R.string.userinfo_item_address_hint);

        // Starts visible; initDate hides it when no common interests exist, but only if it gets
        // past its album check.
        vCommonInterest.setVisibility(View.VISIBLE);

        tvDesTitle.setText(R.string.userinfo_title_des_other);
        tvInfoTitle.setText(R.string.userinfo_title_info_other);
        tvInterestTitle.setText(R.string.userinfo_title_interest_other);

    }

    /**
     * Shows a swinging lucky bag icon when the profile has a non-empty lucky id, and otherwise
     * leaves it invisible with no click handler.
     */
    private void initLuckyBag() {
        final ImageView luckyBagImg = (ImageView) getView(R.id.lucky_bag_img);
        if (info == null || FuncUtils.isEmpty(info.getLucky_id()) || !(info.getLucky_id().length() > 0)) {
            luckyBagImg.setVisibility(View.INVISIBLE);
            return;
        }
        luckyBagImg.setOnClickListener(this);
        // Rotates 0 to 15 to 0 degrees every 2000 ms without end; the animator is kept in a field
        // so onDestroy can cancel it.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(luckyBagImg, View.ROTATION, 0f, 15f, 0f);
        luckyBagAnimator = oa;
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setDuration(2000);
        oa.setInterpolator(new LinearInterpolator());
        // The pivot depends on the measured width, so the animation starts after the first layout.
        // The listener removes itself so it runs only once.
        luckyBagImg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        luckyBagImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Swings around a point 5 px right of the icon's top-right corner.
                        luckyBagImg.setPivotX(luckyBagImg.getWidth() + 5);
                        luckyBagImg.setPivotY(0);
                        oa.start();
                    }
                });
    }

    // 页面进入动画
    private void viewPageAniIn() {
        // Starts the pager at the card's scale and offset and grows it to full size in 300 ms, so
        // it appears to expand out of the card.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1, scale, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, moveDistance, 0);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        viewPageLayout.startAnimation(set);
    }

    /**
     * 页面退出动画
     */
    private void viewPageAniOut(long time) {
        // Mirror of the enter animation: shrinks to card scale and moves down by moveDistance, and
        // the anticipate interpolator pulls back before moving.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, moveDistance);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(time);
        set.setInterpolator(new AnticipateInterpolator(2.0f));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The result is set before finish so the caller receives the action; a zero action
                // leaves the default result.
                if (actionType != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", actionType);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPageLayout.startAnimation(set);
    }

    /**
     * Sends a bundle with the method code and page position through the MessageNotifyCenter
     * singleton.
     */
    private void broadcast(int method, int position) {
        Bundle bd = new Bundle();
        bd.putInt("method", method);
        bd.putInt("position", position);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    /**
     * 底部按钮进入动画
     */
    private void bottomAniIn(long time) {
        // Each button starts displaced by distance and overshoots into place; fill-after keeps the
        // end state. Example with distance 270: pass starts 270 px to the left, turning 180 to 360
        // degrees.
        AnimationSet leftIn = new AnimationSet(true);
        Animation leftInTrans = new TranslateAnimation(-distance, 0, 0, 0);
        RotateAnimation leftInRotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        leftIn.addAnimation(leftInRotate);
        leftIn.addAnimation(leftInTrans);
        leftIn.setDuration(time);
        leftIn.setFillAfter(true);
        leftIn.setInterpolator(new OvershootInterpolator(1.5f));
        passBt.startAnimation(leftIn);

        // The super-like button rises from distance pixels below without rotation.
        Animation middleIn = new TranslateAnimation(0, 0, distance, 0);
        middleIn.setDuration(time);
        middleIn.setFillAfter(true);
        middleIn.setInterpolator(new OvershootInterpolator(1.5f));
        superLikeBt.startAnimation(middleIn);

        AnimationSet rightIn = new AnimationSet(true);
        // Like comes from the right, turning 180 to 0 degrees, the opposite direction to pass.
        Animation rightInTrans = new TranslateAnimation(distance, 0, 0, 0);
        RotateAnimation rightInRotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rightInRotate.setDuration(time);
        rightIn.addAnimation(rightInRotate);
        rightIn.addAnimation(rightInTrans);
        rightIn.setDuration(time);
        rightIn.setFillAfter(true);
        rightIn.setInterpolator(new OvershootInterpolator(1.5f));
        likeBt.startAnimation(rightIn);

        // The info block rises from screenHeight - screenWidth below; with the preference missing
        // that is minus the screen width, so it comes from above.
        Animation layoutIn = new TranslateAnimation(0, 0, screenHeight - screenWidth, 0);
        layoutIn.setDuration(time);
        layoutIn.setFillAfter(true);
        layoutIn.setInterpolator(new OvershootInterpolator(1f));
        textView.startAnimation(layoutIn);
    }

    /**
     * 底部按钮退出动画
     */
    private void bottomAniOut(long time) {
        // Reverse of bottomAniIn over the given time: pass exits left, super-like downward, like
        // to the right and the info block downward, each with fill-after so they stay out until
        // finish.
        AnimationSet leftOut = new AnimationSet(true);
        Animation leftOutTrans = new TranslateAnimation(0, -distance, 0, 0);
        RotateAnimation leftOutRotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        leftOut.addAnimation(leftOutRotate);
        leftOut.addAnimation(leftOutTrans);
        leftOut.setDuration(time);
        leftOut.setFillAfter(true);
        leftOut.setInterpolator(new AnticipateInterpolator(2f));
        passBt.startAnimation(leftOut);

        Animation middleOut = new TranslateAnimation(0, 0, 0, distance);
        middleOut.setDuration(time);
        middleOut.setFillAfter(true);
        middleOut.setInterpolator(new AnticipateInterpolator(1f));
        superLikeBt.startAnimation(middleOut);

        AnimationSet rightOut = new AnimationSet(true);
        Animation rightOutTrans = new TranslateAnimation(0, distance, 0, 0);
        RotateAnimation rightOutRotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rightOut.addAnimation(rightOutRotate);
        rightOut.addAnimation(rightOutTrans);
        rightOut.setDuration(time);
        rightOut.setFillAfter(true);
        rightOut.setInterpolator(new AnticipateInterpolator(2f));
        likeBt.startAnimation(rightOut);

        Animation layoutOut = new TranslateAnimation(0, 0, 0, screenHeight - screenWidth);
        layoutOut.setDuration(time);
        layoutOut.setFillAfter(true);
        layoutOut.setInterpolator(new AnticipateInterpolator(2f));
        textView.startAnimation(layoutOut);
    }


    /**
     * Updates the current page, sets the scroll view's drag mode for the new page type, and stops
     * any active video when the page changes.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // mDatas is non-null here because the listener is installed only after the adapter was
            // built from it.
            if (mDatas.get(currentItem) != null) {
                if (mDatas.get(currentItem).getType() == 1) {
                    moveScrollView.isDrag(true);
                } else {
                    moveScrollView.isDrag(false);
                }
            }
            // Resets the previous video page and cancels its download, so only the visible page
            // can play.
            if (lastURL != null && LastShowView != null) {
                stopDownload(lastURL, LastShowView);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the menu button, honour level view, lucky bag icon and the active
        // video surface.
        switch (v.getId()) {
            case R.id.detail_menu:
                if (info != null) {
                    DialogMenu menu = new DialogMenu(this);
                    menu.show();
                    menu.setSingleItemText(getString(R.string.dialog_black));
                    menu.setOnMenuItemClickListener(new IMenuItemClickListerer() {
                        @Override
                        public void onMenuItemClick(int position) {
                            // Only position -1 is acted on, opening the block confirmation.
                            if (position == -1) {
                                showBlackDialog();
                            }
                        }
                    });
                }

                break;
            case R.id.detail_hlv_honor:
                // Repeated fast taps and a missing profile are ignored; otherwise a loading dialog
                // covers the level request until onSuccess or onFailure dismisses it.
                if (FuncUtils.isFastDoubleClick(v) || info == null) return;
                showLoadingDialog();
                AppApis.getLevelInfo(Integer.valueOf(info.getUid()), info.getGlory_grade(), this);
                break;
            case R.id.lucky_bag_img:
                if (FuncUtils.isFastDoubleClick(v) || info == null) return;
                checkLuckyBag();
                break;
            case R.id.banner_videoview:
                // Tapping a playing video pauses it and shows the play control; tapping when it is
                // not playing hides it and closes the screen with the current actionType.
                if (textureView != null) {
                    if (textureView.isPlaying()) {
                        textureView.pause();
                        videoPlay.setVisibility(View.VISIBLE);
                    } else {
                        textureView.setVisibility(View.GONE);
                        onBack(actionType);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog and asks the server about the profile's lucky bag; the answer
     * arrives in onSuccess under Urls.CHECK_LUCKY_BAG.
     */
    private void checkLuckyBag() {
        showLoadingDialog(null);
        AppApis.checkLuckyBag(info.getLucky_id(), this);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        if (TextUtils.equals(url, Urls.CHECK_LUCKY_BAG)) {
            if (obj instanceof LuckyBagInfo) {
                final LuckyBagInfo bagInfo = (LuckyBagInfo) obj;
                // Status 1 opens the lucky bag dialog unless the activity is finishing; any other
                // status shows the server's error text.
                if (bagInfo.getStatus() == 1 && !isFinishing()) {
                    DialogLuckyBag luckyBag = new DialogLuckyBag(this);
                    luckyBag.show();
                    luckyBag.setData(bagInfo);
                } else {
                    T.show(bagInfo.getError());
                }
            } else {
                T.show("福袋信息获取失败");
            }
        } else if (TextUtils.equals(url, Urls.SHOW_LEVEL_INFO)) {
            // This local name shadows the profile field; a null or non-1 status shows nothing.
            HonorLevelInfo info = (HonorLevelInfo) obj;
            if (info != null && info.getStatus() == 1) {
                DialogLevelInfo level = new DialogLevelInfo(this);
                level.show();
                level.setInfo(info);
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // Failures only dismiss the dialog here; other handling is left to the base class.
        dismissLoadingDialog();
    }

    /**
     * Reached only from the menu, which requires info to be non-null.
     */
    private void showBlackDialog() {
        DialogBlack black = new DialogBlack(this);
        black.show();
        black.setOnItemSelectListener(info.getUid(), null);
    }

    /**
     * URL of the active video; MyHandler compares incoming messages with it and ignores those for
     * older downloads.
     */
    private String lastURL;
    /**
     * Page view owning the active video, kept so stopDownload can reset its widgets.
     */
    private View LastShowView;

    /**
     * A non-null view is reset and every active video field cleared. A non-null URL has its HTTP
     * request cancelled. With both null, nothing happens, so repeated release calls are harmless.
     */
    public void stopDownload(String url, View view) {
        if (view != null) {
            stop(view);
            LastShowView = null;
            lastURL = null;
            textureView = null;
            videoCovers = null;
            loading = null;
            videoPlay = null;
        }
        if (url != null) {
            Https.get().cancel(url);
        }
    }

    /**
     * Binds the player widgets of the tapped page to the fields, records its URL and view, and
     * either resumes a paused player or starts a Downloader that reports progress to MyHandler.
     */
    public void startDownload(View view) {
        textureView = (VideoPlayTextureView) view.findViewById(R.id.banner_videoview);
        videoPlay = (ImageView) view.findViewById(R.id.banner_play_controller);
        loading = (CircularProgressBar) view.findViewById(R.id.banner_play_progress);
        videoCovers = (ImageView) view.findViewById(R.id.banner_imageview);
        videoPlay = (ImageView) view.findViewById(R.id.banner_play_controller);
        lastURL = textureView.getVideoPath();
        LastShowView = view;
        textureView.setOnClickListener(this);
        textureView.getMediaPlayer().setOnCompletionListener(this);
        // Only a paused player resumes; any other state downloads, and MyHandler later prepares
        // the local file.
        if (textureView != null && textureView.getMediaState() == VideoPlayTextureView.MediaState.PAUSE) {
            textureView.play();
            videoPlay.setVisibility(View.GONE);
        } else {
            downloader = new Downloader(lastURL, this, mHandler);
            downloader.getDownloaderInfors();
        }
    }

    /**
     * Looks the widgets up from the page view itself, so it works after the fields were cleared.
     * It resets the player and returns the page to its cover-and-play look.
     */
    protected void stop(View view) {
        ImageView videoPlay = (ImageView) view.findViewById(R.id.banner_play_controller);
        ImageView videoCover = (ImageView) view.findViewById(R.id.banner_imageview);
        VideoPlayTextureView textureView = (VideoPlayTextureView) view.findViewById(R.id.banner_videoview);
        CircularProgressBar loading = (CircularProgressBar) view.findViewById(R.id.banner_play_progress);
        textureView.reset();
        textureView.setVisibility(View.GONE);
        videoCover.setVisibility(View.VISIBLE);
        videoPlay.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private BannerAdapter adapter;
    /**
     * Created in startDownload; MyHandler builds the playback path from its local path, so it must
     * exist before messages 2 and 3 arrive.
     */
    private Downloader downloader;
    private VideoPlayTextureView textureView;
    private CircularProgressBar loading;
    private ImageView videoPlay;
    private ImageView videoCovers;
    private MyHandler mHandler;
    private ObjectAnimator luckyBagAnimator;
    private String TAG = "Downloader";
    /**
     * Last path segment of the video URL, appended to the downloader's local path to find the
     * file.
     */
    private String FileName;

    @Override
    public void onVideoClicked(View v) {
        // Called by the adapter for a tap on a video page.
        startDownload(v);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the play control and cover, then installs a listener that does the same for
        // later completions.
        videoPlay.setVisibility(View.VISIBLE);
        videoCovers.setVisibility(View.VISIBLE);
        textureView.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlay.setVisibility(View.VISIBLE);
                videoCovers.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Handles messages from the Downloader on the main thread. 0 shows the spinner. 1 is progress:
     * it hides the play control and shows the spinner for the active URL. 2 means the download
     * finished and plays the file. 3 plays a local copy without downloading. 4 returns the page to
     * its idle look when the failed download is still the current one.
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * messages are dropped once it is gone.
         */
        private final WeakReference<ProfileDetailActivity> mActivity;

        public MyHandler(ProfileDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ProfileDetailActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.loading.setVisibility(View.VISIBLE);
                        break;
                    //提示文件下载已经处于开始状态
                    case 1:
                        // Progress hides the play control even for an older URL; the spinner is
                        // shown only for the active one.
                        if (activity.videoPlay != null &&
                                activity.videoPlay.getVisibility() == View.VISIBLE)
                            activity.videoPlay.setVisibility(View.GONE);
                        String url = (String) msg.obj;
                        // No active video means stopDownload ran, so progress is ignored.
                        if (activity.lastURL == null)
                            return;
                        if (url.equals(activity.lastURL)) {
                            int currentLength = msg.arg1;
                            int filelength = msg.arg2;
                            if (activity.loading.getVisibility() != View.VISIBLE) {
                                activity.loading.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 2:
                        // Completion is acted on only when it matches the active URL, so a
                        // finished download for a page left earlier starts nothing.
                        final String url1 = (String) msg.obj;
                        String urlstr = activity.lastURL;
                        if (activity != null && urlstr != null) {
                            if (urlstr.equals(url1)) {
                                // Example: a URL ending in "/clips/a.mp4" gives "a.mp4"; it is
                                // appended directly to the local path with no separator added.
                                activity.FileName = urlstr.substring(urlstr.lastIndexOf("/") + 1);
                                L.e(activity.TAG, "下载完成,url=" + urlstr);
                                activity.textureView.setVisibility(View.VISIBLE);
                                // Preparing is asynchronous; playback starts in onPrepared, and
                                // the spinner and play control are hidden only if the player
                                // reports playing.
                                activity.textureView.prepare(activity.downloader.getLocalPath()
                                        + activity.FileName);
                                activity.textureView.getMediaPlayer()
                                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                if (activity != null) {
                                                    activity.textureView.play();
                                                    if (activity.textureView.isPlaying()) {
                                                        activity.loading.setVisibility(View.GONE);
                                                        activity.videoPlay.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        });
                                // Replaces the activity's completion listener with one that
                                // restores the play control and cover for this clip.
                                activity.textureView
                                        .getMediaPlayer()
                                        .setOnCompletionListener(
                                                new MediaPlayer.OnCompletionListener() {

                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (activity != null) {
                                                            activity.videoPlay
                                                                    .setVisibility(View.VISIBLE);
                                                            activity.videoCovers
                                                                    .setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                });
                            }
                        }
                        break;
                    case 3:
                        // Skipped when there is no active player or it is already playing; the
                        // file name comes from the player's own video path instead of the message.
                        if (activity == null || activity.textureView == null || activity.textureView.isPlaying()) return;
                        if (!activity.textureView.isPlaying()) {
                            activity.loading.setVisibility(View.GONE);
                        }
                        activity.textureView.setVisibility(View.VISIBLE);
                        String url2 = activity.textureView.getVideoPath();
                        activity.FileName = url2.substring(url2.lastIndexOf("/") + 1);
                        activity.textureView.prepare(activity.downloader.getLocalPath()
                                + activity.FileName);
                        activity.textureView.getMediaPlayer()
                                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        if (activity.textureView != null) {
                                            activity.textureView.play();
                                            if (activity.textureView.isPlaying()) {
                                                activity.videoPlay.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                        activity.textureView
                                .getMediaPlayer()
                                .setOnCompletionListener(
                                        new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (activity != null) {
                                                    activity.videoPlay.setVisibility(View.VISIBLE);
                                                    activity.videoCovers.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                        break;
                    case 4:
                        // A failure for an old URL is ignored; only the active download restores
                        // the idle look.
                        if (activity != null && activity.lastURL != null && activity.lastURL.equals(msg.obj)) {
                            activity.loading.setVisibility(View.GONE);
                            activity.videoPlay.setVisibility(View.VISIBLE);
                            activity.videoCovers.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 更新标签<br>
     * 个性标签共享颜色值<br>
     * 兴趣标签共享背景色<br>
     */
    private void setCharacters(EColor e, ArrayList<String> character) {
        // Turns the strings into selected, checked tags coloured by the given style and shows them
        // in the character list at text size 16 without delete mode.
        ArrayList<Tag> tags = new ArrayList<>();
        if (character != null && character.size() > 0) {
            int size = character.size();
            for (int i = 0; i < size; i++) {
                Tag t = new Tag();
                t.setTitle(character.get(i));
                t.setSelect(true);
                t.setChecked(true);
                t.setTitleColorResId(e.getValue());
                tags.add(t);
            }
        }
        tlvCharacter.setTagViewBackgroundRes(e.getTagBg());
        tlvCharacter.setTagViewTextColorRes(e.getValue());
        tlvCharacter.setDeleteMode(false);
        tlvCharacter.setTagTextSize(16);
        tlvCharacter.setTags(tags, false);
    }

    /**
     * Returns the names in the first interest entry whose id equals type, or an empty list when
     * the profile, its interests or a matching entry are missing; the 6 is only an initial
     * capacity.
     */
    private ArrayList<String> getInterest(int type) {
        ArrayList<String> in = new ArrayList<>(6);
        if (info != null) {
            ArrayList<InterestInfo> interestInfos = info.getInterest();
            if (interestInfos != null && interestInfos.size() > 0) {
                for (InterestInfo i : interestInfos) {
                    if (i.getId() == type) {
                        if (i.getContent() != null && i.getContent().size() > 0) {
                            for (InterestContent content : i.getContent()) {
                                in.add(content.getInterest_name());
                            }
                        }
                        break;
                    }
                }
            }
        }
        return in;
    }

    /**
     * Chooses the row by the style's colour resource; the character list uses the tag_color case.
     * An empty or null list hides the row, otherwise it gets its icon, hint and tags. A value
     * matching no case changes nothing.
     */
    private void setItems(EColor type, ArrayList<String> infos) {
        switch (type.getValue()) {
            case R.color.tag_color:
                if (infos == null || infos.size() == 0) {
                    tlvCharacter.setVisibility(View.GONE);
                } else {
                    setCharacters(type, infos);
                }
                break;
            case R.color.userinfo_item_airplane:
                if (infos == null || infos.size() == 0) {
                    itemAirplane.setVisibility(View.GONE);
                } else {
                    itemAirplane.setTagList(R.mipmap.userinfo_edit_airplane_icon, R.string.userinfo_item_airplane_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_book:
                if (infos == null || infos.size() == 0) {
                    itemBook.setVisibility(View.GONE);
                } else {
                    itemBook.setTagList(R.mipmap.userinfo_edit_book_icon, R.string.userinfo_item_book_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_brand:
                if (infos == null || infos.size() == 0) {
                    itemBrand.setVisibility(View.GONE);
                } else {
                    itemBrand.setTagList(R.mipmap.userinfo_edit_brand_icon, R.string.userinfo_item_brand_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_food:
                if (infos == null || infos.size() == 0) {
                    itemFood.setVisibility(View.GONE);
                } else {
                    itemFood.setTagList(R.mipmap.userinfo_edit_food_icon, R.string.userinfo_item_food_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_game:
                if (infos == null || infos.size() == 0) {
                    itemGame.setVisibility(View.GONE);
                } else {
                    itemGame.setTagList(R.mipmap.userinfo_edit_game_icon, R.string.userinfo_item_game_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_movie:
                if (infos == null || infos.size() == 0) {
                    itemMovie.setVisibility(View.GONE);
                } else {
                    itemMovie.setTagList(R.mipmap.userinfo_edit_movie_icon, R.string.userinfo_item_movie_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_music:
                if (infos == null || infos.size() == 0) {
                    itemMusic.setVisibility(View.GONE);
                } else {
                    itemMusic.setTagList(R.mipmap.userinfo_edit_music_icon, R.string.userinfo_item_music_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_pet:
                if (infos == null || infos.size() == 0) {
                    itemPet.setVisibility(View.GONE);
                } else {
                    itemPet.setTagList(R.mipmap.userinfo_edit_pet_icon, R.string.userinfo_item_pet_hint,
                            infos, type);
                }
                break;
            case R.color.userinfo_item_sport:
                if (infos == null || infos.size() == 0) {
                    itemSport.setVisibility(View.GONE);
                } else {
                    itemSport.setTagList(R.mipmap.userinfo_edit_sport_icon, R.string.userinfo_item_sport_hint,
                            infos, type);
                }
                break;
        }
    }

    /**
     * Gathers every interest entry marked common across all categories, coloured by the category's
     * style. Example: one common food entry and two common music entries give three tags.
     */
    private ArrayList<Tag> getCommonInterestTags(ArrayList<InterestInfo> infos) {
        ArrayList<Tag> tags = new ArrayList<>();
        if (infos == null || infos.size() == 0)
            return tags;
        for (InterestInfo info : infos) {
            if (info.getContent() != null && info.getContent().size() > 0) {
                // Looked up only for categories with content, and applied to every common entry in
                // that category.
                EColor e = EColor.getById(info.getId());
                for (InterestContent ic : info.getContent()) {
                    if (ic.getCommon() == 1) {
                        Tag t = new Tag();
                        t.setTitle(ic.getInterest_name());
                        t.setSelect(true);
                        t.setChecked(true);
                        t.setTitleColorResId(e.getValue());
                        t.setBackgroundResId(e.getTagBg());
                        tags.add(t);
                    }
                }
            }
        }
        return tags;
    }

    /**
     * Stops the active video and cancels its download through stopDownload.
     */
    private void releaseMediaplayer() {
        stopDownload(lastURL, LastShowView);
    }

    @Override
    public void onStop() {
        // onPause already released, so this second call normally finds null fields and does
        // nothing.
        releaseMediaplayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player may already be cleared by stopDownload, hence the null checks; the lucky bag
        // animator is cancelled so its endless repeat stops with the activity.
        if (textureView != null)
            textureView.release();
        if (luckyBagAnimator != null)
            luckyBagAnimator.cancel();
        super.onDestroy();
    }
}
