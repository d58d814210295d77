/*
 * Shows a user profile page, either the signed-in user's own profile or someone else's, filled
 * from a UserInfo passed in the intent or fetched through AppApis.getUserInfo and delivered to
 * onSuccess. initElements binds and styles every view first. initDate then rebuilds the whole page
 * from the field info: the banner pager of album items, the name and level, the character and
 * interest tag rows, and a lucky-bag icon with its own rules for self and others. Tapping a video
 * page calls startDownload, which either resumes a paused player or starts a Downloader that posts
 * what-coded messages to MyHandler, and MyHandler prepares and plays the downloaded file. The
 * fields lastURL, LastShowView, textureView, videoPlay, videoCovers and loading always describe
 * the page whose video was last started; stopDownload resets that page and clears them on page
 * change and in onPause.
 */
package com.brivivan.miao.ui.detail;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.BannerAdapter;
import com.brivivan.miao.ui.dialog.DialogBlack;
import com.brivivan.miao.ui.dialog.DialogLevelInfo;
import com.brivivan.miao.ui.dialog.DialogLuckyBag;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.interfaces.EColor;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.vip.HonorLevelActivity;
import com.brivivan.miao.ui.widget.HonorLevelView;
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
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Besides being the page itself, the activity is the banner adapter's video-click listener, the
 * player's completion listener, and an Observer that is registered with MessageNotifyCenter in
 * onCreate and removed in onDestroy.
 */
public class UserInfoActivity extends BaseActivity implements BannerAdapter.VideoPlayListener,MediaPlayer.OnCompletionListener,Observer {
    /**
     * Vertical container of the page; its drag is switched on only while the selected banner item
     * has type 1, both in onPageSelected and at the end of initDate.
     */
    private ViewPagerImageScrollView moveScrollView;
    private Button reLoadBtn;
    /*网络不好时显示的view*/
    private LinearLayout noNetRoot;
    /*标题栏右侧的按钮*/
    private TextView right;
    /*滑动的广告图*/
    private ViewPager bannerPager;
    /*广告的指示圆点*/
    private CircleIndicator mIndicator;

    /**
     * The profile on display. It stays null until loaded and is set back to null by showFailUI, so
     * the click handlers that check it do nothing while no profile is shown.
     */
    private UserInfo info;
    //轮播图部分
    private BannerAdapter adapter;
    /**
     * The views from 84 to 91 belong to the banner page whose video was started last;
     * startDownload fills them and stopDownload sets them back to null.
     */
    private ImageView videoCovers;
    private ImageView videoPlay;
    private CircularProgressBar loading;
    private VideoPlayTextureView textureView;
    private View LastShowView ;
    /**
     * Video path of the page now downloading or playing. MyHandler compares each message's URL
     * with it, so messages from a download that was already abandoned do not touch the views.
     */
    private String lastURL ;
    /**
     * Last path segment of the video URL; it is appended to the downloader's local path to find
     * the file to play.
     */
    private String FileName;
    /**
     * A new instance is made on each fresh start in startDownload, and MyHandler reads its local
     * path when a download finishes.
     */
    private Downloader downloader;

    // 当前滑动的位置
    private int currentItem = 0;
    private int actionType = 0;
    /* 屏幕的宽度 */
    private int screenWidth;

    /**
     * Uid of the profile shown. isSelf compares it with the stored uid, and the reload button
     * refuses to run while it is empty.
     */
    private String vid = "";
    /**
     * Once true it stays true. When the activity is left through back, the flag makes it return
     * RESULT_OK with a changed extra. A successful block sets it, and so does an edit result that
     * reports a change.
     */
    private boolean blackSuccess = false;
    private LinearLayout detail_stars_layout;
    private TextView detail_uid;
    private TextView tvConstellation;
    private TagListView tlvCharacter;
    private TextView tvCommonInterestTitle;
    private UserInfoEditInterestItemView itemCommonInterest;

    private TextView tvDesTitle;
    private TextView tvDes;

    private TextView tvInfoTitle;
    private UserInfoEditItemView itemJob;
    private UserInfoEditItemView itemHomeTown;
    private UserInfoEditItemView itemAddress;

    private TextView tvInterestTitle;
    private UserInfoEditInterestItemView itemAirplane;
    private UserInfoEditInterestItemView itemFood;
    private UserInfoEditInterestItemView itemPet;
    private UserInfoEditInterestItemView itemSport;
    private UserInfoEditInterestItemView itemMusic;
    private UserInfoEditInterestItemView itemBook;
    private UserInfoEditInterestItemView itemMovie;
    private UserInfoEditInterestItemView itemBrand;
    private UserInfoEditInterestItemView itemGame;
    private View vConstellation;
    private View vCommonInterest;
    private View vDes;
    private View vInfo;
    private View vInterest;


    /**
     * Created in onCreate and handed to every Downloader, which posts its progress here.
     */
    private MyHandler mHandler;
    private HonorLevelView hlvHonorLevel;
    /**
     * Album items shown in the banner. An empty album is replaced by a single placeholder item of
     * type 1, so the pager always has at least one page.
     */
    private ArrayList<MediaInfo> mDatas = null;
    private TextView nameTx,distanceTx,timeTx;
    private TextView likeTv;
    private TextView superLikeTv;
    private TextView goldLikeTv;
    private ImageView menuIv;
    private ImageView luckyBagImg;
    /**
     * Kept in a field so that onDestroy can cancel the endlessly repeating swing.
     */
    private ObjectAnimator luckyBagAnimator;

    /**
     * Log tag used by MyHandler when a download finishes.
     */
    private String TAG = "Downloader";
    /**
     * Page listener given to the indicator in initDate; only page selection does any work.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        public void onPageSelected(int position) {
            currentItem = position;
            // Drag on the scroll view follows the type of the newly selected item: type 1 allows
            // drag, any other type blocks it.
            if (mDatas.get(currentItem) != null) {
                if (mDatas.get(currentItem).getType() == 1) {
                    moveScrollView.isDrag(true);
                } else {
                    moveScrollView.isDrag(false);
                }
            }
            // Leaving a page stops and resets the video that was last started, so at most one
            // banner video runs at a time.
            if (lastURL != null && LastShowView != null) {
                stopDownload(lastURL, LastShowView);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The width must be read before initElements, because that method sizes the banner pager
        // to a square of this width.
        screenWidth = DensityUtils.SCREEN_WIDTH_PIXELS;
        // Every view field must be bound here before initViewForOther or initDate use them.
        initElements();
        vid = getIntent().getStringExtra("vid");
        info = (UserInfo) getIntent().getSerializableExtra("info");
        mHandler=new MyHandler(this);
        // With neither a vid nor a profile in the intent, the page shows the user's own profile:
        // the cached copy is drawn at once if there is one, and a fresh copy is always requested
        // from the server.
        if (TextUtils.isEmpty(vid) && info == null) {
            vid = SPUtils.Impl.getUid();
            info = SPUtils.Impl.getUserInfo();
            if (info!=null){
                initDate();
            }
            showLoadingDialog();
            AppApis.getUserInfo(vid, this);
        } else {
            initViewForOther();
            if (info==null){
                showLoadingDialog();
                AppApis.getUserInfo(vid, this);
            }else {
                initDate();
            }
        }
        // update() receives notifications from here onwards; onDestroy removes the registration.
        MessageNotifyCenter.getInstance().register(this);
    }
    /**
     * True only when the vid being viewed equals the uid stored for the signed-in user; initDate
     * and the click handlers choose self or other behaviour with it.
     */
    private boolean isSelf(){
        return  TextUtils.equals(vid,SPUtils.Impl.getUid());
    }

    /**
     * Hides the edit button and the like counters and switches the section titles to their
     * other-user wording. initDate shows those controls again when isSelf turns out true.
     */
    private void initViewForOther(){
        right.setVisibility(View.INVISIBLE);
        detail_stars_layout.setVisibility(View.GONE);
        menuIv.setImageResource(R.mipmap.img_v_menu);
        vCommonInterest.setVisibility(View.VISIBLE);
        tvDesTitle.setText(R.string.userinfo_title_des_other);
        tvInfoTitle.setText(R.string.userinfo_title_info_other);
        tvInterestTitle.setText(R.string.userinfo_title_interest_other);
    }
    /**
     * Rebuilds every part of the page from info. It runs on first display, after a successful
     * load, and after an edit returns a changed profile. Each section hides itself when it has no
     * content, and a section's parent block is hidden when all of its rows are hidden.
     */
    private void initDate() {
        if (info != null) {

            nameTx.setText(info.getNickname() + ", " + info.getAge());
            hlvHonorLevel.setLevel(info.getGlory_grade());
            // The area is added in brackets after the distance, so a distance "3km" with area
            // "East" reads "3km(East)", and with no area it reads just "3km".
            StringBuffer distance = new StringBuffer(info.getDistance());
            if (!TextUtils.isEmpty(info.getArea())){
                distance.append("(");
                distance.append(info.getArea());
                distance.append(")");
            }
            distanceTx.setText(distance);
            timeTx.setText(info.getUpdate_time());
            FuncUtils.setConstellation(tvConstellation, DateUtils.getConstellation(info.getConstellation()));
                // Character traits go through the same setItems dispatch as the interest rows,
                // using EColor.NORMAL.
                setItems(EColor.NORMAL,info.getCharacter());
            if (TextUtils.isEmpty(info.getDescription())){
                vDes.setVisibility(View.GONE);
            }else {
                vDes.setVisibility(View.VISIBLE);
                tvDes.setText(info.getDescription());
            }
            if (TextUtils.isEmpty(info.getJob())){
                itemJob.setVisibility(View.GONE);
            }else {
                itemJob.setVisibility(View.VISIBLE);
                itemJob.setState(info.getJob());
            }
            if (TextUtils.isEmpty(info.getHaunt())){
                itemAddress.setVisibility(View.GONE);
            }else {
                itemAddress.setVisibility(View.VISIBLE);
                itemAddress.setState(info.getHaunt());
            }
            // The hometown row shows only when both province and city are non-empty; they are
            // joined by two spaces, so province "A" and city "B" read "A  B".
            if (info.getHome()!=null) {
                String province = info.getHome().getProvince();
                String city = info.getHome().getCity();
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    itemHomeTown.setVisibility(View.GONE);
                } else {
                    itemHomeTown.setVisibility(View.VISIBLE);
                    itemHomeTown.setState(province + "  " + city);
                }
            }else {
                itemHomeTown.setVisibility(View.GONE);
            }
            // The basic-info block disappears only when job, haunt and hometown are all hidden.
            if (itemJob.getVisibility() == View.GONE && itemAddress.getVisibility()==View.GONE
                    && itemHomeTown.getVisibility()==View.GONE){
                vInfo.setVisibility(View.GONE);
            }else {
                vInfo.setVisibility(View.VISIBLE);
            }

            // Interest type ids map to rows as 1 airplane, 2 food, 3 pet, 4 sport, 5 music, 6
            // book, 7 movie, 8 brand and 9 game. Each call writes only its own row, so the order
            // of the calls does not matter.
            setItems(EColor.AIRPLANE,getInterest(1));
            setItems(EColor.FOOD,getInterest(2));
            setItems(EColor.PET,getInterest(3));
            setItems(EColor.SPORT,getInterest(4));
            setItems(EColor.MUSIC,getInterest(5));
            setItems(EColor.BOOK,getInterest(6));
            setItems(EColor.BRAND,getInterest(8));
            setItems(EColor.MOVIE,getInterest(7));
            setItems(EColor.GAME,getInterest(9));

            // The interest block disappears only when all nine rows are hidden.
            if (itemAirplane.getVisibility() == View.GONE && itemFood.getVisibility()==View.GONE
                    && itemPet.getVisibility()==View.GONE && itemSport.getVisibility() == View.GONE
                        && itemMusic.getVisibility()==View.GONE && itemBook.getVisibility() == View.GONE
                    && itemMovie.getVisibility()==View.GONE && itemBrand.getVisibility() == View.GONE
                    && itemGame.getVisibility()==View.GONE){
                vInterest.setVisibility(View.GONE);
            }else {
                vInterest.setVisibility(View.VISIBLE);
            }

            // On the user's own page the lucky-bag icon always shows, as the full or the empty
            // icon depending on whether a lucky id is set. The uid, the edit button and the like
            // counters show, and the menu is hidden. The gold count is hidden when it is zero or
            // less.
            if(isSelf()) {
                luckyBagImg.setVisibility(View.VISIBLE);
                if (!FuncUtils.isEmpty(info.getLucky_id()) && info.getLucky_id().length() > 0) {
                    luckyBagImg.setImageResource(R.mipmap.detail_page_lucky_bag_icon);
                } else {
                    luckyBagImg.setImageResource(R.mipmap.detail_page_lucky_bag_icon_empty);
                }
                detail_uid.setVisibility(View.VISIBLE);
                detail_uid.setText("烈火号：" + info.getUid());
                right.setVisibility(View.VISIBLE);
                detail_stars_layout.setVisibility(View.VISIBLE);
                menuIv.setVisibility(View.INVISIBLE);
                likeTv.setText(""+info.getThumb_num());
                superLikeTv.setText(""+info.getLike_num());
                if (info.getStar_num()<=0){
                    goldLikeTv.setVisibility(View.INVISIBLE);
                }else {
                    goldLikeTv.setVisibility(View.VISIBLE);
                    goldLikeTv.setText(""+info.getStar_num());
                }
            } else {
                // On another user's page the lucky bag appears only when that user has a lucky id.
                // A suffix is added to the update time, and the common-interest block is built
                // from the items the server marked as common.
                if (!FuncUtils.isEmpty(info.getLucky_id()) && info.getLucky_id().length() > 0) {
                    luckyBagImg.setVisibility(View.VISIBLE);
                    luckyBagImg.setImageResource(R.mipmap.detail_page_lucky_bag_icon);
                } else {
                    luckyBagImg.setVisibility(View.INVISIBLE);
                }
                detail_uid.setVisibility(View.INVISIBLE);
                timeTx.setText(timeTx.getText()+"活跃");

                ArrayList<Tag> tags = getCommonInterestTags(info.getInterest());
                if (tags!=null && tags.size()>0){
                    vCommonInterest.setVisibility(View.VISIBLE);
                    // The count of common tags is the format argument, so three common tags give
                    // the title resource formatted with 3, which is then parsed as HTML.
                    tvCommonInterestTitle.setText(Html.fromHtml(getString(R.string.userinfo_title_common_interest,tags.size())));
                    itemCommonInterest.setTagList(R.string.userinfo_common_interest_hint,tags);
                }else {
                    vCommonInterest.setVisibility(View.GONE);
                }
            }
            // A null or empty album gets a placeholder with an empty resource and type 1, which
            // gives the pager one page and lets the drag rule below treat it as type 1.
            mDatas = info.getAlbum();
            if (FuncUtils.isEmpty(mDatas)) {
                mDatas = new ArrayList<MediaInfo>();
                // 默认数据
                MediaInfo info = new MediaInfo();
                info.setResource("");
                info.setType(1);
                mDatas.add(info);
            }
            // A new adapter is made on every call. An offscreen limit of 6 keeps up to six pages
            // on each side of the current page alive, so their video views persist while the user
            // swipes.
            adapter = new BannerAdapter(this, mDatas);
            bannerPager.setAdapter(adapter);
            bannerPager.setOffscreenPageLimit(6);
            adapter.setVideoListener(this);
            mIndicator.setViewPager(bannerPager);
            mIndicator.setOnPageChangeListener(new MyPageChangeListener());
            // currentItem can be left over from an earlier, longer album. Bounds are checked
            // before indexing, so with currentItem 4 and a new album of 2 items drag is simply
            // turned off.
            if (mDatas != null && mDatas.size() > 0 && currentItem < mDatas.size() && mDatas.get(currentItem).getType() == 1){
                moveScrollView.isDrag(true);
            }else {
                moveScrollView.isDrag(false);
            }
            // The scroll view gets a default bitmap, an image view inflated from the top_img
            // layout, and the pager together.
            Bitmap bmp = PictureUtil.getBitmapFromResource(this, R.mipmap.app_default_middle);
            ImageView img = (ImageView)View.inflate(this,R.layout.top_img,null).findViewById(R.id.banner_imageview);
            moveScrollView.setImageBitMap(bmp,img,bannerPager);
            moveScrollView.setOnScrollGesture(new ViewPagerImageScrollView.OnScrollGesture() {
                @Override
                public void OnScrollLetgo() {

                }

                @Override
                public void onScrollPulldown() {
                }
            });
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // The loading dialog is dismissed for every request, and the URL then picks which result
        // is being handled.
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        if (TextUtils.equals(url, Urls.VISITOR_INFO)) {
            // A missing or wrongly typed profile result is treated as a failure and shows the
            // no-network layout.
            if (obj != null && obj instanceof UserInfo) {
                showSuccessUI();
                info = (UserInfo) obj;
                // Only the user's own profile is cached, which is the copy onCreate draws when it
                // is opened with no arguments.
                if(isSelf())
                SPUtils.Impl.saveUserInfo(info);
                initDate();
                // The layout of the indicator is requested again so its dots match the new page
                // count.
                mIndicator.requestLayout();
            } else {
                showFailUI();
                T.show(getString(R.string.get_data_fail));
            }
        } else if(TextUtils.equals(url,Urls.CHECK_LUCKY_BAG)){
            if(obj instanceof LuckyBagInfo){
                LuckyBagInfo bagInfo = (LuckyBagInfo) obj;
                // Status 1 opens the lucky-bag dialog with the result; any other status shows the
                // error text from the result.
                if (bagInfo.getStatus() == 1) {
                    DialogLuckyBag luckyBag = new DialogLuckyBag(this);
                    luckyBag.show();
                    luckyBag.setData(bagInfo);
                } else {
                    T.show(bagInfo.getError());
                }
            }else{
                T.show("福袋信息获取失败");
            }
        }else if(TextUtils.equals(url,Urls.SHOW_LEVEL_INFO)){
            // The result of a level-info request opens the level dialog only when it is non-null
            // with status 1; otherwise the click does nothing visible beyond closing the loading
            // dialog.
            HonorLevelInfo info = (HonorLevelInfo) obj;
            if (info!=null&&info.getStatus() == 1){
                DialogLevelInfo level = new DialogLevelInfo(this);
                level.show();
                level.setInfo(info);
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
        // Only a failed profile request switches to the failure layout; other failed requests just
        // close the loading dialog, after the parent class has handled the failure.
        if (TextUtils.equals(url, Urls.VISITOR_INFO)) {
            showFailUI();
        }
    }

    /**
     * 绑定数据失败后显示的UI
     */
    private void showFailUI() {
        // Clearing info makes the edit, menu, honor and lucky-bag clicks do nothing until a reload
        // succeeds.
        info=null;
        luckyBagImg.clearAnimation();
        luckyBagImg.setVisibility(View.INVISIBLE);
        moveScrollView.setVisibility(View.INVISIBLE);
        ViewStub stub = getView(R.id.user_view_stub);
        // A ViewStub removes itself from the layout once inflated, so this block inflates the
        // no-network layout and wires the reload button at most once.
        if (stub != null) {
            stub.inflate();
            noNetRoot = (LinearLayout) getView(R.id.layout_network_no_root);
            reLoadBtn = (Button) getView(R.id.btn_network_no_reload);
            reLoadBtn.setOnClickListener(this);
        }
    }

    /**
     * 成功加载数据后要显示的UI
     */
    private void showSuccessUI() {

        // 显示内容试图
        if (moveScrollView.getVisibility() == View.INVISIBLE) {
            // 隐藏无网络试图
            if (noNetRoot != null) {
                // Only needed after a failure, which hid the scroll view and may have inflated the
                // no-network layout.
                noNetRoot.setVisibility(View.INVISIBLE);
            }
            moveScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        onBack(0);
    }

    /**
     * Scrolls back to the top before leaving. The super call reaches the parent's onBackPressed,
     * not this class's override, so there is no loop.
     */
    private void onBack(int action) {
        actionType = action;
        moveScrollView.fullScroll(View.FOCUS_UP);
        if (blackSuccess){
            // The caller learns of a block or an edit through RESULT_OK with a changed extra;
            // without a change no result is set here.
            setResult(RESULT_OK,getIntent().putExtra("changed", true));
        }
        super.onBackPressed();
    }

    private void initElements() {
        TextView back = getView(R.id.back);
        back.setOnClickListener(this);
        PictureUtil.setAlphaSelector(this, back, R.mipmap.user_info_back_btn, 0);
        right = getView(R.id.right);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.userinfo_edit);
        right.setTextColor(getResources().getColor(R.color.btn_dialog_text_white_color));
        right.setBackgroundResource(R.drawable.user_info_right_btn_bg);
        // Padding is given in raw pixels, while the margins below are converted from dp.
        right.setPadding(40,10,40,10);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
        params.rightMargin = DensityUtils.dip2px(11);
        params.topMargin = DensityUtils.dip2px(6);
        params.bottomMargin = DensityUtils.dip2px(6);
        right.setLayoutParams(params);
        right.setOnClickListener(this);
        // The title text and the divider are hidden and the header made transparent, so the banner
        // shows through the title bar.
        this.getView(R.id.title).setVisibility(View.INVISIBLE);

        this.getView(R.id.header).setBackgroundColor(getResources().getColor(
                R.color.colorTransparent));
        this.getView(R.id.titlebar_line).setVisibility(View.INVISIBLE);


        moveScrollView = (ViewPagerImageScrollView) getView(R.id.move);
        mIndicator = (CircleIndicator) getView(R.id.indicator);

        bannerPager = (ViewPager) getView(R.id.invest_banner);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // Sets the pager height equal to the screen width, which gives a square banner;
        // screenWidth must already be set.
        p.height = screenWidth;
        bannerPager.setLayoutParams(p);

        menuIv = getView(R.id.detail_menu);
        menuIv.setOnClickListener(this);
        nameTx = getView(R.id.detail_name);
        distanceTx = getView(R.id.detail_distance);
        timeTx = getView(R.id.detail_time);
        detail_uid = getView(R.id.detail_uid);
        detail_stars_layout = getView(R.id.detail_stars_layout);
        likeTv = getView(R.id.detail_like_tv);
        superLikeTv = getView(R.id.detail_super_like_tv);
        goldLikeTv = getView(R.id.detail_gold_like_tv);
        tvConstellation = getView(R.id.tag_title);
        tlvCharacter = getView(R.id.tagView);

        tvCommonInterestTitle = getView(R.id.tv_common_interest_title);
        itemCommonInterest = getView(R.id.v_common_interest);

        tvDesTitle = getView(R.id.tv_des_title);
        tvDes = getView(R.id.tv_description);

        tvInfoTitle = getView(R.id.tv_info_title);
        itemJob = getView(R.id.v_job);
        itemHomeTown = getView(R.id.v_hometown);
        itemAddress = getView(R.id.v_address);

        tvInterestTitle = getView(R.id.tv_interest_title);
        itemAirplane = getView(R.id.v_airplane);
        itemFood = getView(R.id.v_food);
        itemPet = getView(R.id.v_pet);
        itemSport = getView(R.id.v_sport);
        itemMusic = getView(R.id.v_music);
        itemBook = getView(R.id.v_book);
        itemMovie = getView(R.id.v_movie);
        itemBrand = getView(R.id.v_brand);
        itemGame = getView(R.id.v_game);
        vConstellation = getView(R.id.ll_constellation);
        vCommonInterest = getView(R.id.ll_common_interest);
        vDes = getView(R.id.ll_des);
        vInfo = getView(R.id.ll_info);
        vInterest = getView(R.id.ll_interest);


        hlvHonorLevel = getView(R.id.detail_hlv_honor);
        hlvHonorLevel.setOnClickListener(this);

        // Rows on this page are display only, so every arrow is hidden, along with the dividers of
        // the interest rows.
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


        // The lucky-bag icon is set up last, starting hidden; initDate decides later whether it
        // shows.
        initLuckyBag();
    }
    private void initLuckyBag() {
        luckyBagImg = (ImageView) getView(R.id.lucky_bag_img);
        luckyBagImg.setVisibility(View.INVISIBLE);
        luckyBagImg.setOnClickListener(this);
        // Swings the icon from 0 to 15 degrees and back over 2000 ms, with a repeat count of -1 so
        // it never stops until onDestroy cancels it.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(luckyBagImg, View.ROTATION, 0.0f, 15.0f, 0.0f);
        oa.setRepeatCount(-1);
        oa.setDuration(2000);
        oa.setInterpolator(new LinearInterpolator());
        luckyBagAnimator = oa;
        // The width is 0 before the first layout, so the pivot is set from a one-time layout
        // listener. The listener removes itself first so it runs once, and the pivot at width plus
        // 5 and top 0 makes the icon swing from just past its top-right corner.
        luckyBagImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                luckyBagImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                luckyBagImg.setPivotX(luckyBagImg.getWidth() + 5);
                luckyBagImg.setPivotY(0);
                oa.start();
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent in=null;
        switch (v.getId()) {
            // Opens the editor with request code 1; onActivityResult redraws the page when the
            // editor reports a change.
            case R.id.right:
                if (info != null) {
                    in = new Intent(this,UserInfoEditActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("info",info);
                    in.putExtras(b);
                    startActivityForResult(in,1);
                }
                break;
            // Same result rule as onBack, but the page finishes without scrolling to the top
            // first.
            case R.id.back:
                if (blackSuccess){
                    setResult(RESULT_OK,getIntent().putExtra("changed", true));
                }
                finish();
                break;
            case R.id.detail_menu:
                if (info != null) {
                    DialogMenu menu = new DialogMenu(this);
                    menu.show();
                    menu.setSingleItemText(getString(R.string.dialog_black));
                    menu.setOnMenuItemClickListener(new IMenuItemClickListerer() {
                        @Override
                        public void onMenuItemClick(int position) {
                            // Only position -1 is handled, and it opens the block dialog.
                            if (position == -1) {
                                //点击拉黑
                                showBlackDialog();
                            }
                        }
                    });
                }
                break;
            case R.id.detail_hlv_honor:
                // Guarded against double taps. The user's own level opens the level page, while
                // another user's level is fetched and shown in a dialog from onSuccess; the uid
                // string must parse as an int for that request.
                if (!FuncUtils.isFastDoubleClick(v) && info != null) {
                    if (isSelf()) {
                        in = new Intent(this, HonorLevelActivity.class);
                        in.putExtra("oid", info.getUid());
                        in.putExtra("iconUrl", info.getHead());
                        startActivity(in);
                    } else {
                        showLoadingDialog();
                        AppApis.getLevelInfo(Integer.valueOf(info.getUid()),info.getGlory_grade(),this);
                    }
                }
                break;
            case R.id.lucky_bag_img:
                if (!FuncUtils.isFastDoubleClick(v) && info != null) {
                    // The send page (request code 2) opens only for the user's own page when the
                    // stored lucky_id preference is empty. Every other case asks the server about
                    // the bag shown in info.
                    if(isSelf()&&SPUtils.getString("lucky_id", "").length() == 0){
                        in = new Intent(this, SendLuckyBagActivity.class);
                        startActivityForResult(in,2);
                    }else{
                        checkLuckyBag();
                    }
                }
                break;
            case R.id.btn_network_no_reload: // 重新加载
                // A reload needs the vid; without it the user is told to reopen the page.
                if (TextUtils.isEmpty(vid)) {
                    T.show("本地数据异常，请重新进入该页面");
                    return;
                }
                showLoadingDialog();
                AppApis.getUserInfo(vid, this);
                break;
            case R.id.banner_videoview:
                // Tapping the video pauses it and shows the play button. The next tap on the page
                // reaches startDownload, which sees the paused state and resumes without
                // downloading again.
                if (textureView != null && textureView.isPlaying()) {
                    textureView.pause();
                    videoPlay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void showBlackDialog() {
        DialogBlack black = new DialogBlack(this);
        black.show();
        black.setOnItemSelectListener(vid, new DialogBlack.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, boolean success) {
                // The OR keeps the flag true once any block attempt succeeds, even if a later one
                // fails.
                blackSuccess |= success;
                if (success) {
                    T.show(R.string.dialog_black_commit_success);
                }
            }
        });
    }

    private void checkLuckyBag() {
        showLoadingDialog(null);
        // info must be non-null here; both callers check it. The answer comes back to onSuccess
        // under CHECK_LUCKY_BAG.
        AppApis.checkLuckyBag(info.getLucky_id(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the edit result, data is expected to be non-null with a changed flag. A change is
        // reported back to this page's own caller through blackSuccess, and the returned profile
        // replaces info before the page is rebuilt.
        if (resultCode == RESULT_OK && requestCode == 1) {
              final Bundle b = data.getExtras();
              boolean change = b.getBoolean("changed", false);
              if (change){
                  blackSuccess = change;
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          info = (UserInfo) b.getSerializable("info");
                          initDate();
                          mIndicator.requestLayout();
                      }
                  });
              }
          }else if (RESULT_OK == resultCode && requestCode ==2){
            // After a bag is sent, the new lucky id is stored in the shown profile and the
            // full-bag icon is set, so the next tap checks the bag instead of opening the send
            // page.
            String luckyID = data.getStringExtra("luckyID");
            if (info != null) {
                luckyBagImg.setImageResource(R.mipmap.detail_page_lucky_bag_icon);
                info.setLucky_id(luckyID);
            }
        }
    }

    /**
     * Notifications are ignored unless they carry a Bundle whose method key is 507. The luckyID is
     * then applied the same way as after request code 2, posted with runOnUiThread so the views
     * are touched on the main thread whatever thread sent the notice.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data != null){
            final Bundle bd = (Bundle)data;
            if(bd.getInt("method") == 507){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String luckyID = bd.getString("luckyID");
                        if (info != null) {
                            luckyBagImg.setImageResource(R.mipmap.detail_page_lucky_bag_icon);
                            info.setLucky_id(luckyID);
                        }
                    }
                });
            }
        }
    }


    /**
     * Static, and holding the activity only weakly, so messages still queued from a Downloader do
     * not keep a closed activity alive; it returns early once the activity is gone. msg.what
     * selects the step: 0 and 1 show progress, 2 plays a finished download, 3 plays from the
     * player's own path, and 4 reports failure.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserInfoActivity> mActivity;

        public MyHandler(UserInfoActivity activity){
            mActivity =new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final UserInfoActivity activity=mActivity.get();
       if(activity==null){
           return;
       }
        switch (msg.what){
            case 0:
                 activity.loading.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Any progress message hides the play button. The spinner is shown only when
                // msg.obj is the URL of the page now active.
                if (activity.videoPlay != null && activity.videoPlay.getVisibility() == View.VISIBLE){
                    activity.videoPlay.setVisibility(View.GONE);
                }
                String url = (String) msg.obj;
                if (activity.lastURL != null && url.equals(activity.lastURL)){
                    int arg1 = msg.arg1;
                    int arg2 =msg.arg2;
                    if (activity.loading.getVisibility() != View.VISIBLE){
                        activity.loading.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                // msg.obj carries the finished URL, and nothing happens unless it still equals
                // lastURL.
                String urlstr = (String) msg.obj;
                if (activity != null && activity.textureView != null){
                    if (urlstr != null && urlstr.equals(activity.lastURL)){
                        // The file name is the text after the last slash, so a path ending in
                        // "a/b/clip.mp4" gives "clip.mp4", which is then prepared from the
                        // downloader's local directory.
                        activity.FileName = urlstr.substring(urlstr.lastIndexOf("/") + 1);
                        L.e(activity.TAG,"下载完成,url="+urlstr);
                        activity.textureView.setVisibility(View.VISIBLE);
                        activity.textureView.prepare(activity.downloader.getLocalPath()+activity.FileName);
                        activity.textureView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Playback starts once the player is prepared; the spinner and
                                // play button are hidden only if it actually reports playing.
                                if (activity != null){
                                    activity.textureView.play();
                                    if (activity.textureView.isPlaying()){
                                        activity.loading.setVisibility(View.GONE);
                                        activity.videoPlay.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        activity.textureView.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end of playback the cover and play button come back, so a
                                // tap can start the video again.
                                if (activity != null){
                                    activity.videoPlay.setVisibility(View.VISIBLE);
                                    activity.videoCovers.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
                break;
            case 3:
                // Needs no URL from the message: it acts only while nothing is playing and builds
                // the file name from the player's own video path in the same way as case 2.
                if (activity != null && activity.textureView != null && !activity.textureView.isPlaying()) {
                    activity.loading.setVisibility(View.GONE);
                    activity.textureView.setVisibility(View.VISIBLE);
                    String url2 = activity.textureView.getVideoPath();
                    activity.FileName =url2.substring(url2.lastIndexOf("/") + 1);
                    activity.textureView.prepare(activity.downloader.getLocalPath()+activity.FileName);
                    activity.textureView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (activity != null){
                                activity.textureView.play();
                                if (activity.textureView.getMediaPlayer().isPlaying()){
                                    activity.videoPlay.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    activity.textureView.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (activity != null){
                                activity.videoPlay.setVisibility(View.VISIBLE);
                                activity.videoCovers.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                break;
            case 4:
                // The toast always shows; the cover and play button come back so the user can try
                // again, but only when the failed download still owns the views.
                T.show("视频下载失败");
                if (activity != null && activity.lastURL != null && activity.lastURL.equals(msg.obj)){
                    activity.loading.setVisibility(View.GONE);
                    activity.videoPlay.setVisibility(View.VISIBLE);
                    activity.videoCovers.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    }
    /**
     * 视频下载
     * @param view
     */
    public void startDownload(View view){
        // Binds the video views of the tapped page into the shared fields, so the handler and the
        // completion callback work on this page.
        textureView = (VideoPlayTextureView) view.findViewById(R.id.banner_videoview);// 视频控件
        videoPlay = (ImageView) view.findViewById(R.id.banner_play_controller);  // 开始 暂停 的按钮
        loading = (CircularProgressBar) view.findViewById(R.id.banner_play_progress);
        videoCovers = (ImageView) view.findViewById(R.id.banner_imageview);
        videoPlay = (ImageView) view.findViewById(R.id.banner_play_controller);
        lastURL = textureView.getVideoPath();
        LastShowView = view ;
        textureView.setOnClickListener(this);
        textureView.getMediaPlayer().setOnCompletionListener(this);
        // A paused player is resumed in place. Any other state starts a new download, whose
        // messages go to mHandler.
        if (textureView != null && textureView.getMediaState()== VideoPlayTextureView.MediaState.PAUSE){
            textureView.play();
            videoPlay.setVisibility(View.GONE);
        }else {
            downloader = new Downloader(lastURL, this, mHandler);
            downloader.getDownloaderInfors();
        }
    }
    /**
     * 停止下载
     * @param view
     */
    public void stopDownload(String url, View view){
        // The page is reset and the shared fields cleared only when a view is given. With lastURL
        // null, any late message for the old download fails the URL check in MyHandler; the URL is
        // passed to cancel in either case.
        if (view != null){
            stop(view);
            LastShowView =null ;
            lastURL =null ;
            textureView = null ;
            videoCovers = null ;
            loading = null ;
            videoPlay = null ;
        }
        cancel(url);
    }
    /**
     * Looks the views up from the given page rather than using the fields, so it works whatever
     * page the fields point at. The player is reset and hidden, the cover and play button shown
     * and the spinner hidden.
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

    @Override
    public void onVideoClicked(View v) {
        startDownload(v);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restores the cover and play button of the active page when its video ends.
        videoPlay.setVisibility(View.VISIBLE);
        videoCovers.setVisibility(View.VISIBLE);
    }

    private void releaseMediaplayer()
    {
        // Uses the shared fields, so it stops whichever page was started last.
        stopDownload(lastURL, LastShowView);
    }

    @Override public void onPause()
    {
        // The video is stopped and its download cancelled whenever the page leaves the foreground,
        // before the parent's onPause runs.
        releaseMediaplayer();
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this no more update calls arrive, and the endless swing animation is cancelled.
        MessageNotifyCenter.getInstance().unregister(this);
        luckyBagAnimator.cancel();
        luckyBagImg.clearAnimation();
    }


    private void setCharacters(EColor e,ArrayList<String> character){
        // Every trait becomes a selected, checked tag coloured by the given EColor. Deletion is
        // turned off and the text size is 16, and an empty list leaves the tag view empty.
        ArrayList<Tag> tags=new ArrayList<Tag>();
        if (character!=null&&character.size()>0) {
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
     * Returns the names from the first interest group whose id matches, stopping at that match,
     * and never returns null. With groups id 2 [a, b] and id 5 [c], getInterest(2) gives [a, b]
     * and getInterest(3) gives an empty list.
     */
    private ArrayList<String> getInterest(int type){
        ArrayList<String> in=new ArrayList<String>(6);
        if (info!=null&&info.getInterest()!=null&&info.getInterest().size()>0){
            for (InterestInfo interestInfo : info.getInterest()) {
                if (interestInfo.getId()==type){
                    if (interestInfo.getContent()!=null&&interestInfo.getContent().size()>0){
                        for (InterestContent content : interestInfo.getContent()) {
                            in.add(content.getInterest_name());
                        }
                    }
                    break;
                }
            }
        }
        return in;
    }
    /**
     * Dispatches on the colour resource of the EColor. An empty or null list hides the matching
     * row; otherwise the row gets its icon, hint and tags. A value with no matching case changes
     * nothing.
     */
    private void setItems(EColor type,ArrayList<String> infos){
        switch (type.getValue()){
            case R.color.tag_color:
                if (infos == null || infos.size() == 0) {
                    tlvCharacter.setVisibility(View.GONE);
                } else {
                    tlvCharacter.setVisibility(View.VISIBLE);
                    setCharacters(type, infos);
                }
                break;
            case R.color.userinfo_item_airplane:
                if (infos == null || infos.size() == 0) {
                    itemAirplane.setVisibility(View.GONE);
                } else {
                    itemAirplane.setTagList(R.mipmap.userinfo_edit_airplane_icon, R.string.userinfo_item_airplane_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_book:
                if (infos == null || infos.size() == 0) {
                    itemBook.setVisibility(View.GONE);
                } else {
                    itemBook.setTagList(R.mipmap.userinfo_edit_book_icon, R.string.userinfo_item_book_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_brand:
                if (infos == null || infos.size() == 0) {
                    itemBrand.setVisibility(View.GONE);
                } else {
                    itemBrand.setTagList(R.mipmap.userinfo_edit_brand_icon, R.string.userinfo_item_brand_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_food:
                if (infos == null || infos.size() == 0) {
                    itemFood.setVisibility(View.GONE);
                } else {
                    itemFood.setTagList(R.mipmap.userinfo_edit_food_icon, R.string.userinfo_item_food_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_game:
                if (infos == null || infos.size() == 0) {
                    itemGame.setVisibility(View.GONE);
                } else {
                    itemGame.setTagList(R.mipmap.userinfo_edit_game_icon, R.string.userinfo_item_game_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_movie:
                if (infos == null || infos.size() == 0) {
                    itemMovie.setVisibility(View.GONE);
                } else {
                    itemMovie.setTagList(R.mipmap.userinfo_edit_movie_icon, R.string.userinfo_item_movie_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_music:
                if (infos == null || infos.size() == 0) {
                    itemMusic.setVisibility(View.GONE);
                } else {
                    itemMusic.setTagList(R.mipmap.userinfo_edit_music_icon, R.string.userinfo_item_music_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_pet:
                if (infos == null || infos.size() == 0) {
                    itemPet.setVisibility(View.GONE);
                } else {
                    itemPet.setTagList(R.mipmap.userinfo_edit_pet_icon, R.string.userinfo_item_pet_hint, infos,type);
                }
                break;
            case R.color.userinfo_item_sport:
                if (infos == null || infos.size() == 0) {
                    itemSport.setVisibility(View.GONE);
                } else {
                    itemSport.setTagList(R.mipmap.userinfo_edit_sport_icon, R.string.userinfo_item_sport_hint, infos,type);
                }
                break;
        }
    }
    /**
     * Collects only contents marked common == 1, coloured by the EColor for the group's id. A
     * group with id 4 holding x (common 1) and y (common 0) adds one tag, x. Null or empty input
     * returns an empty list.
     */
    private ArrayList<Tag> getCommonInterestTags(ArrayList<InterestInfo> infos){
        ArrayList<Tag> tags=new ArrayList<Tag>();
        if (infos!=null&&infos.size()!=0){
            for (InterestInfo info : infos) {
                if (info.getContent()!=null && info.getContent().size()>0) {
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
        }
        return tags;
    }
}
