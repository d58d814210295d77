/*
 * Shows three pull-to-refresh lists of moments in a ViewPager, with index 0 for quanqiuList, 1 for
 * tongchengList and 2 for peiduiList, and a text reply bar that sends a message to the receivers
 * held in recvrUids. loadMoments posts the list request, and MomentListHandler passes the response
 * to the matching show method. That method manages the end-of-list footer, replaces or appends the
 * rows, preloads a few images and caches the full list as JSON under a key built from userId.
 * Broadcast receivers are registered in onCreateView and unregistered in onDestroy. keyboardHelper
 * is built in onAttach, attached in onResume and detached in onPause, where any ids in
 * momentIdsToRead are also posted as read.
 */
package com.brivivan.miao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.adapter.CikeViewPagerAdapter;
import com.brivivan.miao.adapter.MomentItemCallback;
import com.brivivan.miao.adapter.MomentListAdapter;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.CommentWatcher;
import com.brivivan.miao.utils.KeyboardGlobalLayoutListener;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CikeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab labels. onCreateView gives each one a TabClickListener with its pager index, which
     * replaces the fragment's own listener, so onClick has no cases for these ids.
     */
    TextView sameCityTab;
    TextView worldwideTab;
    TextView matchTab;

    /**
     * Resource R.drawable.chat_qiehuan; its bitmap width is stored in tabSwitchWidth.
     */
    ImageView tabSwitchImage;
    RelativeLayout mainLayout;

    /**
     * Inner ListViews taken from the PullToRefreshListView wrappers with getRefreshableView.
     * Footers, adapters and scroll listeners are attached to these, not to the wrappers.
     */
    ListView tongchengListView;
    ListView quanqiuListView;
    ListView peiduiListView;

    /**
     * Shown only when a first-page load returns an empty list, and hidden once more rows are
     * appended.
     */
    LinearLayout tongchengEmptyLayout;
    LinearLayout quanqiuEmptyLayout;
    LinearLayout peiduiEmptyLayout;

    /** 视图层 */
    PullToRefreshListView tongchengList;
    PullToRefreshListView quanqiuList;
    PullToRefreshListView peiduiList;

    private View tongchengView;
    private View quanqiuView;
    private View peiduiView;

    TextView filterTab;

    TextView sendTextView;
    EmojiconEditText replyInput;

    /**
     * Reply target state, set outside this class's shown methods. The send case reads
     * recvrUids[0], so at least one uid must be present before the send button can be tapped.
     */
    public String[] recvrUids;
    public String recvrNickname;
    public String extent;
    public String messageText;

    RelativeLayout aboveLayout;
    ViewPager pager;
    RelativeLayout replyLayout;

    private LoadingDialog loadingDialog;

    /**
     * 各页面数据列表
     */
    ArrayList<MomentListResponse.Moment> quanqiuMoments;
    /**
     * Each list is the same object that its adapter was built with. Appending to it and calling
     * notifyDataSetChanged updates the rows without building a new adapter.
     */
    ArrayList<MomentListResponse.Moment> tongchengMoments;
    ArrayList<MomentListResponse.Moment> peiduiMoments;

    MomentListAdapter quanqiuAdapter;
    MomentListAdapter tongchengAdapter;
    MomentListAdapter peiduiAdapter;

    /**
     * End-of-list footers. Each is null until a response reports no more rows. The show method
     * then inflates it and adds it, and removes it and sets it back to null when a later response
     * reports more.
     */
    View quanqiuFooter;
    ProgressBar quanqiuFooterProgress;
    TextView quanqiuFooterText;

    View tongchengFooter;
    ProgressBar tongchengFooterProgress;
    TextView tongchengFooterText;

    View peiduiFooter;
    ProgressBar peiduiFooterProgress;
    TextView peiduiFooterText;

    /**
     * Page counters. A value of 1 makes the show methods replace the list and adapter; any other
     * value makes them append to the existing list.
     */
    int defaultPage = 1;
    int quanqiuPage = 1;
    int tongchengPage = 1;
    int peiduiPage = 1;

    /**
     * Holds the server's "more" value from the last response. 0 means the list is exhausted and
     * the end footer is shown.
     */
    int quanqiuHasMore = 0;
    int tongchengHasMore = 0;
    int peiduiHasMore = 0;

    /**
     * -1 means no last_id is sent, because loadMoments leaves that parameter out for -1.
     */
    int quanqiuLastId = -1;
    /**
     * First index preloaded by the image loader. The show methods set it to 2 on a first-page
     * load.
     */
    int tongchengImageIndex = -1;
    int peiduiImageIndex = -1;
    int quanqiuImageIndex = -1;

    /**
     * Sex filter sent as the "sex" request parameter: 0 for all, 1 and 2 from the stored KEY_SEX
     * preference or the filter dialog.
     */
    int sexFilter = 0;

    /**
     * Comma-free string of moment ids. onPause posts it to ApiUrls.MOMENT_READ only when it is
     * non-empty.
     */
    String lastMomentKey = "";
    String momentIdsToRead = "";
    private int pendingClick = 0;

    /**
     * Created in onAttach only when the activity's root layout exists; it is added to and removed
     * from that layout's tree observer in onResume and onPause.
     */
    private KeyboardGlobalLayoutListener keyboardHelper;
    /**
     * Pager index of the visible tab, starting at 0 to match pager.setCurrentItem(0).
     */
    int currentTab = 0;
    /**
     * Read from the KEY_UID preference in onCreateView and appended to every list cache key, so
     * each user gets separate cached lists.
     */
    String userId = "";

    int tongchengLastId = -1;
    int peiduiLastId = -1;

    /**
     * Timer fields are not started or cancelled in the methods shown here.
     */
    Timer refreshTimer;
    TimerTask refreshTimerTask;
    String sendCacheKey;
    String lastSearchKey;
    int pendingCount = 0;
    String lastMessage;
    /**
     * Width in pixels of the decoded chat_qiehuan bitmap, measured once in onCreateView.
     */
    int tabSwitchWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root layout's own layout params are ignored, and the
        // view is returned to the framework at the end of this method.
        View view = inflater.inflate(R.layout.fragment_cike, null);

        // Must be set before any show method runs, because the cache keys are built from it.
        userId = PrefsManager.getInstance().getString("KEY_UID");

        // init tab bar
        sameCityTab = (TextView) view.findViewById(R.id.tongchengtv);
        worldwideTab = (TextView) view.findViewById(R.id.quanqiutv);
        matchTab = (TextView) view.findViewById(R.id.peiduitv);
        tabSwitchImage = (ImageView) view.findViewById(R.id.chat_qiehuan);

        filterTab = (TextView) view.findViewById(R.id.shaixuantv);

        // The reply bar and its input. The send button is only visible while the input has text.
        replyLayout = (RelativeLayout) view
                .findViewById(R.id.cikehuihualayout);

        sendTextView = (TextView) view
                .findViewById(R.id.cikesendtextmsg);

        replyInput = (EmojiconEditText) view
                .findViewById(R.id.ciketextmsg);

        mainLayout = (RelativeLayout) view
                .findViewById(R.id.mylayout);

        aboveLayout = (RelativeLayout) view
                .findViewById(R.id.abovelayout);

        pager = (ViewPager) view
                .findViewById(R.id.viewpagercike);

        // 绑定事件
        sameCityTab.setOnClickListener(this);
        worldwideTab.setOnClickListener(this);
        matchTab.setOnClickListener(this);

        filterTab.setOnClickListener(this);

        // Clicks on aboveLayout hide the keyboard; clicks on replyLayout reach onClick but match
        // no case, which keeps them from falling through to views below.
        aboveLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);

        sendTextView.setOnClickListener(this);
        replyInput.addTextChangedListener(replyTextWatcher);

        // Sets the send button's first state from the current input text. Later changes are
        // handled by replyTextWatcher.
        if (replyInput.getText().toString().length() > 0) {
            sendTextView.setVisibility(View.VISIBLE);
        } else {
            sendTextView.setVisibility(View.GONE);
        }

        // These calls come after the setOnClickListener(this) calls above and replace them. Each
        // listener carries the pager index of its tab: 0, 1 or 2.
        worldwideTab.setOnClickListener(new TabClickListener(this, 0));
        sameCityTab.setOnClickListener(new TabClickListener(this, 1));
        matchTab.setOnClickListener(new TabClickListener(this, 2));

        // Decodes the whole bitmap only to read its width.
        tabSwitchWidth = BitmapFactory
                .decodeResource(getResources(), R.drawable.chat_qiehuan).getWidth();

        // Full opacity marks the active tab; the other two are dimmed to 0.6. This matches
        // currentTab 0 below.
        worldwideTab.setAlpha((float) 1);
        sameCityTab.setAlpha((float) 0.6);
        matchTab.setAlpha((float) 0.6);

        currentTab = 0;

        /**
         * 加载各列表页面布局
         */
        LayoutInflater inflate = LayoutInflater.from(getActivity());

        // Each page view is inflated separately, and its list is set to refresh only on pull-down.
        // The bottom of the list is left to the scroll listeners.
        tongchengView = inflate.inflate(R.layout.tongcheng_view, null);
        tongchengList = (PullToRefreshListView) tongchengView
                .findViewById(R.id.tongchengcikelist);
        tongchengListView = tongchengList.getRefreshableView();
        tongchengEmptyLayout = (LinearLayout) tongchengView
                .findViewById(R.id.nocikelayouttongcheng);

        // All three lists share one refresh listener, so PullRefreshListener must tell them apart
        // itself.
        tongchengList.setOnRefreshListener(pullRefreshListener);
        tongchengList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        tongchengListView.setOnScrollListener(tongchengScrollListener);

        quanqiuView = inflate.inflate(R.layout.quanqiu_view, null);
        quanqiuList = (PullToRefreshListView) quanqiuView
                .findViewById(R.id.quanqiucikelist);
        quanqiuListView = quanqiuList.getRefreshableView();
        quanqiuEmptyLayout = (LinearLayout) quanqiuView
                .findViewById(R.id.nocikelayoutquanqiu);
        quanqiuList.setOnRefreshListener(pullRefreshListener);
        quanqiuList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        quanqiuListView.setOnScrollListener(quanqiuScrollListener);

        peiduiView = inflate.inflate(R.layout.peidui_view, null);
        peiduiList = (PullToRefreshListView) peiduiView
                .findViewById(R.id.peiduicikelist);
        peiduiListView = peiduiList.getRefreshableView();
        peiduiEmptyLayout = (LinearLayout) peiduiView
                .findViewById(R.id.nocikelayoutpeidui);
        peiduiList.setOnRefreshListener(pullRefreshListener);
        peiduiList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        peiduiListView.setOnScrollListener(peiduiScrollListener);

        // The pager holds three pages, worldwide at 0, same city at 1 and match at 2.
        ArrayList<View> viewList = new ArrayList<View>();
        // The order of adds fixes the page index, and it must match the listType used by
        // loadMoments and the indexes passed to TabClickListener.
        viewList.add(quanqiuView);
        viewList.add(tongchengView);
        viewList.add(peiduiView);

        pager.setAdapter(new CikeViewPagerAdapter(viewList));
        pager.setCurrentItem(0);
        // TabPageChangeListener receives the fragment so swipes can update the tab state that
        // clicks also change.
        pager.setOnPageChangeListener(new TabPageChangeListener(this));

        // An empty or missing preference leaves sexFilter at 0. A stored "1" or "2" both sets the
        // filter and relabels the filter tab. Any other non-zero value sets sexFilter but leaves
        // the label unchanged.
        String sexStr = PrefsManager.getInstance().getString("KEY_SEX");
        if (null != sexStr && !sexStr.equals("")) {
            int sex = Integer.valueOf(sexStr);
            if (0 != sex) {
                sexFilter = sex;
                if (sex == 1) {
                    filterTab.setText("筛选(男)");
                } else if (sex == 2) {
                    filterTab.setText("筛选(女)");
                }
            }
        }

        // 注册广播接收器
        registerBroadcasts(true);

        // Pages are reset to 1 so the responses replace the lists instead of appending to them.
        tongchengPage = 1;
        quanqiuPage = 1;
        peiduiPage = 1;
        // Only list types 0 and 1 are requested at creation, both without last_id. No request for
        // type 2 is made here.
        loadMoments(0, sexFilter, -1);
        loadMoments(1, sexFilter, -1);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 注册广播接收器
     *
     * @param sign true-注册 false-注销
     */
    private void registerBroadcasts(boolean sign) {
        // The same receiver is registered once for each of the three actions. A single
        // unregisterReceiver call then removes all three registrations.
        if (sign) {
            IntentFilter messageFilter = new IntentFilter();
            messageFilter.addAction("com.brivivan.custonToast");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, messageFilter);
            IntentFilter topFilter = new IntentFilter();
            topFilter.addAction("com.brivivan.topcike");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, topFilter);
            IntentFilter refreshFilter = new IntentFilter();
            refreshFilter.addAction("com.brivivan.refreshcikelist");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, refreshFilter);
        } else {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 把时间戳转换成相对时间文字，一周以上显示月-日
     */
    static String formatTime(long time) {
        // Buckets the age of a millisecond timestamp. A time in the future gives a negative age
        // and returns "". Under 300 s returns the "just now" text. Under an hour gives whole
        // minutes, under a day whole hours, and under 604800 s (seven days) whole days. Example: a
        // timestamp 7,200 s old skips the first two checks and returns 7200/60/60 = 2 with the
        // hour suffix. Anything older is formatted as month-day from the timestamp itself.
        long seconds = (System.currentTimeMillis() - time) / 1000L;
        if (seconds < 0L) {
            return "";
        }
        if (seconds < 300L) {
            return "刚刚";
        }
        if (seconds < 3600L) {
            return (int) (seconds / 60L) + "分钟前";
        }
        if (seconds < 86400L) {
            return (int) (seconds / 60L / 60L) + "小时前";
        }
        if (seconds < 604800L) {
            return (int) (seconds / 60L / 60L / 24L) + "天前";
        }
        return (String) DateFormat.format("MM-dd", time);
    }

    /**
     * 拉刺猴列表
     *
     * @param listType 0-全球 1-同城 2-匹对
     * @param sex      0-全部 1-男 2-女
     * @param lastId   上次拉取到的最后一个moment id，-1时不传
     */
    final void loadMoments(final int listType, final int sex, final int lastId) {

        // Values are sent as strings. The response handler carries listType so it can route the
        // result to the matching show method.
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(listType));
        params.put("sex", String.valueOf(sex));
        // -1 marks a first-page request, so no last_id is sent.
        if (lastId != -1) {
            params.put("last_id", String.valueOf(lastId));
        }
        HttpClient.request(getActivity(), ApiUrls.MOMENT_LIST, params,
                new MomentListHandler(this, MomentListResponse.class, listType));
    }

    /**
     * 显示全球列表数据并缓存
     */
    static void showQuanqiuMoments(CikeFragment fragment, MomentListResponse.Moments moments) {
        // The footer is handled before the rows. With more == 0, an existing footer is restyled,
        // or a new one is inflated, added and styled. With more != 0, an existing footer is
        // removed and the field set to null. With more != 0 and no footer, nothing happens.
        fragment.quanqiuHasMore = moments.getMore();
        if (fragment.quanqiuFooter != null && fragment.quanqiuHasMore == 0) {
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.quanqiuFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.quanqiuFooterText.setCompoundDrawablePadding(30);
            fragment.quanqiuFooterText.setText("都被你逛完了，也发一个呗");
            fragment.quanqiuFooterProgress.setVisibility(View.GONE);
        } else if (fragment.quanqiuFooter == null && fragment.quanqiuHasMore == 0) {
            fragment.quanqiuFooter = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_nearby__list_footer_difheight, null);
            fragment.quanqiuFooterProgress = (ProgressBar) fragment.quanqiuFooter
                    .findViewById(R.id.xiuxiu_loadmore_img);
            fragment.quanqiuFooterText = (TextView) fragment.quanqiuFooter
                    .findViewById(R.id.xiuxiu_loadmore_txt);
            // addFooterView is called before setAdapter on a first load, and it can also be called
            // after the adapter is already set.
            fragment.quanqiuListView.addFooterView(fragment.quanqiuFooter);
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.quanqiuFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.quanqiuFooterText.setCompoundDrawablePadding(30);
            fragment.quanqiuFooterText.setText("都被你逛完了，也发一个呗");
            fragment.quanqiuFooterProgress.setVisibility(View.GONE);
        } else if (fragment.quanqiuFooter != null) {
            fragment.quanqiuListView.removeFooterView(fragment.quanqiuFooter);
            fragment.quanqiuFooter = null;
        }
        // Append path, used when a list exists and the page is not 1. It updates the shared list
        // in place and returns early, so the cache below is written only on replacing loads.
        if (fragment.quanqiuMoments != null && fragment.quanqiuPage != 1) {
            fragment.quanqiuEmptyLayout.setVisibility(View.GONE);
            for (MomentListResponse.Moment moment : moments.getMoments()) {
                fragment.quanqiuMoments.add(moment);
            }
            fragment.quanqiuAdapter.notifyDataSetChanged();
            return;
        }
        // Replace path. The response's own list becomes the backing list of a new adapter, and the
        // empty layout is shown only when that list is empty.
        fragment.quanqiuMoments = moments.getMoments();
        fragment.quanqiuAdapter = new MomentListAdapter(fragment.getActivity(),
                fragment.quanqiuMoments, fragment.momentItemListener);
        fragment.quanqiuEmptyLayout.setVisibility(fragment.quanqiuMoments.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.quanqiuListView.setVisibility(View.VISIBLE);
        fragment.quanqiuListView.setAdapter(fragment.quanqiuAdapter);
        // 第一页时把前几条的图片交给图片加载器
        if (fragment.quanqiuPage == 1 && com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            fragment.quanqiuImageIndex = 2;
            int end = fragment.quanqiuImageIndex + 3;
            int count = end > fragment.quanqiuMoments.size() ? fragment.quanqiuMoments.size() : end;
            for (int i = fragment.quanqiuImageIndex; i < count; i++) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .loadImage(ApiUrls.IMAGE_HOST + fragment.quanqiuMoments.get(i).getImg(), null);
            }
        }
        // The cached copy always stores more = 1, whatever the server returned. Gson serializes
        // the list at this point, so later appends do not reach the stored JSON.
        MomentListResponse.Moments cache = new MomentListResponse.Moments();
        ArrayList<MomentListResponse.Moment> list = fragment.quanqiuMoments;
        cache.setMore(1);
        cache.setMoments(list);
        String json = new Gson().toJson(cache);
        // The key is first set to "" and then overwritten, so the final stored value is the JSON.
        PrefsManager.getInstance().putString("KEY_QUANQIU_" + fragment.userId, "");
        PrefsManager.getInstance().putString("KEY_QUANQIU_" + fragment.userId, json);
    }

    /**
     * 显示同城列表数据并缓存
     */
    static void showTongchengMoments(CikeFragment fragment, MomentListResponse.Moments moments) {
        // Same flow as showQuanqiuMoments, applied to the tongcheng fields and the KEY_TONGCHENG_
        // cache key.
        fragment.tongchengHasMore = moments.getMore();
        if (fragment.tongchengFooter != null && fragment.tongchengHasMore == 0) {
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.tongchengFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.tongchengFooterText.setCompoundDrawablePadding(30);
            fragment.tongchengFooterText.setText("都被你逛完了，也发一个呗");
            fragment.tongchengFooterProgress.setVisibility(View.GONE);
        } else if (fragment.tongchengFooter == null && fragment.tongchengHasMore == 0) {
            fragment.tongchengFooter = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_nearby__list_footer_difheight, null);
            fragment.tongchengFooterProgress = (ProgressBar) fragment.tongchengFooter
                    .findViewById(R.id.xiuxiu_loadmore_img);
            fragment.tongchengFooterText = (TextView) fragment.tongchengFooter
                    .findViewById(R.id.xiuxiu_loadmore_txt);
            fragment.tongchengListView.addFooterView(fragment.tongchengFooter);
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.tongchengFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.tongchengFooterText.setCompoundDrawablePadding(30);
            fragment.tongchengFooterText.setText("都被你逛完了，也发一个呗");
            fragment.tongchengFooterProgress.setVisibility(View.GONE);
        } else if (fragment.tongchengFooter != null) {
            fragment.tongchengListView.removeFooterView(fragment.tongchengFooter);
            fragment.tongchengFooter = null;
        }
        // Append only when a list exists and tongchengPage is not 1. The early return skips the
        // image preload and the cache write.
        if (fragment.tongchengMoments != null && fragment.tongchengPage != 1) {
            fragment.tongchengEmptyLayout.setVisibility(View.GONE);
            for (MomentListResponse.Moment moment : moments.getMoments()) {
                fragment.tongchengMoments.add(moment);
            }
            fragment.tongchengAdapter.notifyDataSetChanged();
            return;
        }
        fragment.tongchengMoments = moments.getMoments();
        fragment.tongchengAdapter = new MomentListAdapter(fragment.getActivity(),
                fragment.tongchengMoments, fragment.momentItemListener);
        fragment.tongchengEmptyLayout.setVisibility(fragment.tongchengMoments.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.tongchengListView.setVisibility(View.VISIBLE);
        fragment.tongchengListView.setAdapter(fragment.tongchengAdapter);
        // 第一页时把前几条的图片交给图片加载器
        if (fragment.tongchengPage == 1 && com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            fragment.tongchengImageIndex = 2;
            int end = fragment.tongchengImageIndex + 3;
            int count = end > fragment.tongchengMoments.size() ? fragment.tongchengMoments.size() : end;
            for (int i = fragment.tongchengImageIndex; i < count; i++) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .loadImage(ApiUrls.IMAGE_HOST + fragment.tongchengMoments.get(i).getImg(), null);
            }
        }
        MomentListResponse.Moments cache = new MomentListResponse.Moments();
        ArrayList<MomentListResponse.Moment> list = fragment.tongchengMoments;
        cache.setMore(1);
        cache.setMoments(list);
        String json = new Gson().toJson(cache);
        PrefsManager.getInstance().putString("KEY_TONGCHENG_" + fragment.userId, "");
        PrefsManager.getInstance().putString("KEY_TONGCHENG_" + fragment.userId, json);
    }

    /**
     * 显示匹对列表数据并缓存
     */
    static void showPeiduiMoments(CikeFragment fragment, MomentListResponse.Moments moments) {
        // Same flow as showQuanqiuMoments, applied to the peidui fields and the KEY_PEIDUI_ cache
        // key.
        fragment.peiduiHasMore = moments.getMore();
        if (fragment.peiduiFooter != null && fragment.peiduiHasMore == 0) {
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.peiduiFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.peiduiFooterText.setCompoundDrawablePadding(30);
            fragment.peiduiFooterText.setText("都被你逛完了，也发一个呗");
            fragment.peiduiFooterProgress.setVisibility(View.GONE);
        } else if (fragment.peiduiFooter == null && fragment.peiduiHasMore == 0) {
            fragment.peiduiFooter = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_nearby__list_footer_difheight, null);
            fragment.peiduiFooterProgress = (ProgressBar) fragment.peiduiFooter
                    .findViewById(R.id.xiuxiu_loadmore_img);
            fragment.peiduiFooterText = (TextView) fragment.peiduiFooter
                    .findViewById(R.id.xiuxiu_loadmore_txt);
            fragment.peiduiListView.addFooterView(fragment.peiduiFooter);
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_loading_miao);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fragment.peiduiFooterText.setCompoundDrawables(drawable, null, null, null);
            fragment.peiduiFooterText.setCompoundDrawablePadding(30);
            fragment.peiduiFooterText.setText("都被你逛完了，也发一个呗");
            fragment.peiduiFooterProgress.setVisibility(View.GONE);
        } else if (fragment.peiduiFooter != null) {
            fragment.peiduiListView.removeFooterView(fragment.peiduiFooter);
            fragment.peiduiFooter = null;
        }
        // Append only when a list exists and peiduiPage is not 1. The early return skips the image
        // preload and the cache write.
        if (fragment.peiduiMoments != null && fragment.peiduiPage != 1) {
            fragment.peiduiEmptyLayout.setVisibility(View.GONE);
            for (MomentListResponse.Moment moment : moments.getMoments()) {
                fragment.peiduiMoments.add(moment);
            }
            fragment.peiduiAdapter.notifyDataSetChanged();
            return;
        }
        fragment.peiduiMoments = moments.getMoments();
        fragment.peiduiAdapter = new MomentListAdapter(fragment.getActivity(),
                fragment.peiduiMoments, fragment.momentItemListener);
        fragment.peiduiEmptyLayout.setVisibility(fragment.peiduiMoments.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.peiduiListView.setVisibility(View.VISIBLE);
        fragment.peiduiListView.setAdapter(fragment.peiduiAdapter);
        // 第一页时把前几条的图片交给图片加载器
        if (fragment.peiduiPage == 1 && com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            fragment.peiduiImageIndex = 2;
            int end = fragment.peiduiImageIndex + 3;
            int count = end > fragment.peiduiMoments.size() ? fragment.peiduiMoments.size() : end;
            for (int i = fragment.peiduiImageIndex; i < count; i++) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .loadImage(ApiUrls.IMAGE_HOST + fragment.peiduiMoments.get(i).getImg(), null);
            }
        }
        MomentListResponse.Moments cache = new MomentListResponse.Moments();
        ArrayList<MomentListResponse.Moment> list = fragment.peiduiMoments;
        cache.setMore(1);
        cache.setMoments(list);
        String json = new Gson().toJson(cache);
        PrefsManager.getInstance().putString("KEY_PEIDUI_" + fragment.userId, "");
        PrefsManager.getInstance().putString("KEY_PEIDUI_" + fragment.userId, json);
    }

    /**
     * 下拉刷新监听
     */
    com.brivivan.miao.handmark.pulltorefresh.library.OnRefreshListener pullRefreshListener = new PullRefreshListener(this);

    @Override
    public void onClick(View v) {
        // Tab clicks do not arrive here, because their listeners were replaced in onCreateView.
        switch (v.getId()) {
            case R.id.abovelayout: {
                ViewUtils.setKeyboardVisible(false, getActivity(), replyLayout);
            }
            break;
            case R.id.cikesendtextmsg: {
                // Broadcasts the toast action, which this fragment's own receiver is also
                // registered for, then hides the reply bar and keyboard before sending.
                Intent messIntent = new Intent(
                        "com.brivivan.custonToast");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(messIntent);
                replyLayout.setVisibility(View.GONE);
                ViewUtils.setKeyboardVisible(false, getActivity(), replyLayout);

                // 点击发送触发的事件
                messageText = replyInput.getText().toString();
                buildAndSendMsg(recvrUids, "", messageText, extent);
                // Adds the first receiver as a recent contact, with the "_0" suffix key, only if
                // none is stored yet.
                if (AppPreferences.getInstance().getRecent(recvrUids[0]) == null) {
                    String userKey = recvrUids[0] + "_0";
                    ViewUtils.addRecent(getActivity(), userKey, null);
                }

                replyInput.setText("");
            }
            break;
            case R.id.shaixuantv: {
                // The item order "all, men only, women only" lines up with the sex values 0, 1 and
                // 2. FilterItemListener receives the dialog so it can close it.
                String[] items = new String[]{"全部", "只看男", "只看女"};
                ActionSheetDialog actionDialog = new ActionSheetDialog(getActivity(),
                        items);
                actionDialog.show();
                actionDialog.setItemListener(new FilterItemListener(this, actionDialog));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 发送文本消息
     */
    private static MsgBean buildAndSendMsg(String[] friends_uid, String path, String msg,
                                           String extent) {
        // A null or empty receiver array returns null before anything is stored or sent.
        if (null == friends_uid || friends_uid.length == 0) {
            return null;
        }

        MsgBean msgBean = new MsgBean();
        msgBean.setMsg_img(path);
        msgBean.setType(4);
        msgBean.setExtent(extent);
        msgBean.setSend_cnt(0);
        msgBean.setIs_read(1);
        msgBean.setMsg_text(msg);
        msgBean.setIs_read(1);
        msgBean.setIs_send(MessageStatus.SENDING);
        // 在数据库存储聊天数据，返回local_id
        final ArrayList<String> ids = new ArrayList<String>();
        // Stores one row per receiver in reverse order, reusing msgBean with a single receiver
        // each time. The local ids are therefore in reverse receiver order: for receivers
        // ["a","b"], ids[0] belongs to "b" and ids[1] to "a". A small bean with each local id is
        // posted to the chat handler as MSG_STORED.
        for (int i = friends_uid.length - 1; i >= 0; i--) {
            msgBean.setRecvr_uid(new String[]{friends_uid[i]});
            msgBean.setQun(0);
            long localId = AppPreferences.getInstance().insertMessage(msgBean);
            ids.add(localId + "");
            MsgBean bean = new MsgBean();
            bean.setLocal_id(new String[]{localId + ""});
            bean.setRecvr_uid(msgBean.getRecvr_uid());
            bean.setType(4);
            Handler chatHandler = ChatDataHelper.getInstance().getHandler();
            chatHandler.sendMessage(chatHandler.obtainMessage(ChatDataHelper.MSG_STORED, bean));
        }
        // 消息发送
        msgBean.setLocal_id(ids.toArray(new String[0]));
        msgBean.setRecvr_uid(friends_uid);

        MessageSender.getInstance().send(msgBean);
        return msgBean;

    }

    /**
     * 显示筛选中的加载框，稍后执行筛选任务
     */
    static void startFiltering(CikeFragment fragment) {
        // The dialog is shown first and FilterReloadTask is posted 200 ms later on a Handler bound
        // to the calling thread's looper.
        fragment.showLoading(true, "筛选中\u00b7\u00b7\u00b7");
        new Handler().postDelayed(new FilterReloadTask(fragment), 200L);
    }

    /**
     * 文本消息输入监听器
     */
    private CommentWatcher replyTextWatcher = new InputTextWatcher(this);

    /**
     * 列表滚动监听
     */
    AbsListView.OnScrollListener quanqiuScrollListener = new QuanqiuScrollListener(this);
    AbsListView.OnScrollListener tongchengScrollListener = new TongchengScrollListener(this);
    AbsListView.OnScrollListener peiduiScrollListener = new PeiduiScrollListener(this);

    /**
     * 广播接收
     */
    private BroadcastReceiver broadcastReceiver = new CikeReceiver(this);

    /**
     * 列表项回调
     */
    MomentItemCallback momentItemListener = new MomentItemListener(this);

    /**
     * 显示或关闭加载对话框
     *
     * @param flag true-显示对话框 false-关闭
     * @param msg  显示内容
     */
    public final void showLoading(boolean flag, String msg) {
        // Showing always dismisses any existing dialog first, so only one dialog is held in
        // loadingDialog. Exceptions from dismiss or show are printed and ignored, and hiding with
        // no dialog does nothing.
        if (flag) {
            if (loadingDialog != null) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                loadingDialog = new LoadingDialog(getActivity(), msg);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Requires the host activity to be a MainActivity. The window resizes for the keyboard
        // while this fragment is resumed, and keyboardHelper watches layout changes of the root
        // view.
        super.onResume();
        View mainLayout = ((MainActivity) getActivity()).getRootLayout();
        if (mainLayout != null) {

            getActivity().getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    );
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    keyboardHelper);
        }
    }

    @Override
    public void onPause() {
        // Reverses onResume: the window stops resizing and the layout listener is removed.
        super.onPause();

        View mainLayout = ((MainActivity) getActivity()).getRootLayout();
        if (mainLayout != null) {
            getActivity().getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                    keyboardHelper);
            // The read request is sent only when the root layout exists and momentIdsToRead has
            // content. MarkReadHandler handles the reply.
            if (momentIdsToRead != null && momentIdsToRead.length() > 0) {
                RequestParams params = new RequestParams();
                params.put("moment_ids", momentIdsToRead);
                HttpClient.request(getActivity(), ApiUrls.MOMENT_READ, params,
                        new MarkReadHandler(this, MomentListResponse.class));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // getActivity() is non-null here because super.onAttach has run. The keyboard listener is
        // built once per attach from the activity's root layout.
        super.onAttach(activity);
        RelativeLayout mainLayout = ((MainActivity) getActivity())
                .getRootLayout();
        if (mainLayout != null) {
            keyboardHelper = new KeyboardGlobalLayoutListener(mainLayout,
                    new KeyboardVisibilityListener(this));
        } else {
            // Without a root layout, keyboardHelper stays null and only a log line is written.
            Logger.getInstance().d("CikeFragment+KBoardVisibility:出异常了。");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView before the fragment is destroyed.
        registerBroadcasts(false);
        super.onDestroy();
    }

}
