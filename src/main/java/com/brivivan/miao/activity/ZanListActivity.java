/*
 * Shows who praised the user's moments, together with those moments, paged from the PRAISE_LIST
 * endpoint. onCreate either shows a first page cached in PrefsManager or, when there is no cache
 * or the intent reports unread praises, shows a loading dialog and requests page one.
 * PraiseResponseCallback hands each result to onPraisesLoaded, which adds the end footer, appends
 * or replaces the rows and rewrites the cache for page one. ZanLoadMoreListener asks for the next
 * page when the idle list reaches its end. It uses the page, more and pendingId fields, which the
 * callback rolls back on failure.
 */
package com.brivivan.miao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivan.miao.R;
import com.brivivan.miao.adapter.PraiseListAdapter;
import com.brivivan.miao.bean.http.receiver.PraiseListResponse;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 赞列表
 */
public class ZanListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    PullToRefreshListView refreshList;
    ListView listView;
    PraiseListAdapter adapter;
    View footerView;
    ProgressBar footerProgress;
    TextView footerText;
    RelativeLayout contentLayout;
    LinearLayout emptyLayout;
    /**
     * The adapter is built over these same references, so later pages can add to them in place and
     * just notify the adapter.
     */
    ArrayList<PraiseListResponse.PraisePersion> praisePersons;
    HashMap<Integer, PraiseListResponse.PraiseMoment> praiseMoments;
    /**
     * Taken from the starting intent; any positive value makes onCreate skip the cache.
     */
    private int unreadZanNum = 0;
    private LoadingDialog loadingDialog;
    /**
     * One-based; incremented before a load-more request and decremented if it fails. The value
     * when a response arrives decides between append and replace.
     */
    int page = 1;
    /**
     * Server flag from the last response; 0 stops load-more and shows the end footer.
     */
    int more = 0;
    /**
     * The mid last sent as a load-more id, or -1 when none is outstanding; it stops the same
     * request from being sent twice.
     */
    int pendingId = -1;
    /**
     * Read from prefs and used to name the cache key "KEY_PRAISES_" + uid, so each account has its
     * own cache.
     */
    String uid = "";

    /**
     * Used when a response carries no data, which stops further load-more requests.
     */
    static void resetMore(ZanListActivity activity) {
        activity.more = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zanlist);

        uid = PrefsManager.getInstance().getString("KEY_UID");
        // The extra must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // when it is missing or not a number.
        unreadZanNum = Integer.valueOf(getIntent().getStringExtra("unread_zan_num"));

        backView = (ImageView) findViewById(R.id.back);
        ((TextView) findViewById(R.id.title)).setText("赞");
        ((TextView) findViewById(R.id.title)).setTextColor(Color.parseColor("#ffd801"));
        ((TextView) findViewById(R.id.next)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.line)).setVisibility(View.GONE);
        contentLayout = (RelativeLayout) findViewById(R.id.mylayout);
        refreshList = (PullToRefreshListView) findViewById(R.id.zanlist);
        refreshList.setMode(Mode.DISABLED);
        listView = refreshList.getRefreshableView();
        // The setOnScrollListener call below replaces this listener; ZanLoadMoreListener forwards
        // each state change to scrollListener, so image pausing still applies.
        listView.setOnScrollListener(scrollListener);
        emptyLayout = (LinearLayout) findViewById(R.id.nozanlayout);
        backView.setOnClickListener(this);
        listView.setOnScrollListener(new ZanLoadMoreListener(this));

        page = 1;
        // 没有未读的赞时优先使用本地缓存
        String data = PrefsManager.getInstance().getString("KEY_PRAISES_" + uid);
        // Example: with cached JSON present and unread_zan_num "0", the cache is shown; with "3",
        // the network is asked even though a cache exists.
        if ((data == null || data.equals("")) || unreadZanNum > 0) {
            showLoading(true, "");
            loadPraises(-1, -1);

        } else {
            // Every cached row is marked read with setIsread(1), and the cached more flag decides
            // whether load-more may run.
            PraiseListResponse.Praise userData = new Gson().fromJson(data, PraiseListResponse.Praise.class);
            praisePersons = userData.getList();
            for (PraiseListResponse.PraisePersion praisePersion : praisePersons) {
                praisePersion.setIsread(1);
            }
            praiseMoments = userData.getMoments();
            more = userData.getMore();
            adapter = new PraiseListAdapter(this, praisePersons, praiseMoments);
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);

        }

    }

    /**
     * Field initializers run during construction, before onCreate, so this listener exists when
     * onCreate attaches it and when ZanLoadMoreListener forwards to it.
     */
    AbsListView.OnScrollListener scrollListener = new ZanScrollListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(0, R.anim.push_right_out);

    }

    /**
     * Always sends type 1 with the given mid; page must already be above 1, or loadPraises leaves
     * both parameters out.
     */
    static void loadMorePraises(ZanListActivity activity, int id) {
        activity.loadPraises(id, 1);
    }

    /**
     * id and type are sent only after the first page, so the page-one request, including
     * onCreate's call with -1 and -1, carries no parameters.
     */
    private void loadPraises(int id, int type) {
        RequestParams params = new RequestParams();
        if (page > 1) {
            params.put("id", String.valueOf(id));
            params.put("type", String.valueOf(type));
        }
        HttpClient.request(this, ApiUrls.PRAISE_LIST, params,
                new PraiseResponseCallback(this,
                        PraiseListResponse.class));

    }

    static void onPraisesLoaded(ZanListActivity activity, PraiseListResponse.Praise praise,
            ArrayList<PraiseListResponse.PraisePersion> list,
            HashMap<Integer, PraiseListResponse.PraiseMoment> moments) {
        // The footer is inflated and added only once the server reports no more; later calls reuse
        // it and just reset its text and hide the progress bar.
        activity.more = praise.getMore();
        if (activity.footerView != null && activity.more == 0) {
            activity.footerText.setText("没有更多赞啦");
            activity.footerProgress.setVisibility(View.GONE);
        } else if (activity.footerView == null && activity.more == 0) {
            activity.footerView = LayoutInflater.from(activity).inflate(R.layout.item_nearby__list_footer, null);
            activity.footerProgress = (ProgressBar) activity.footerView.findViewById(R.id.xiuxiu_loadmore_img);
            activity.footerText = (TextView) activity.footerView.findViewById(R.id.xiuxiu_loadmore_txt);
            activity.listView.addFooterView(activity.footerView);
            activity.footerText.setText("没有更多赞啦");
            activity.footerProgress.setVisibility(View.GONE);
        }
        // A later page with an existing list is appended. A moment key that is already present
        // keeps its first value; for example, page 2 bringing moments 5 and 9 when 5 is known adds
        // only 9. Otherwise the list, moments and adapter are replaced, and the content layout is
        // shown.
        if (activity.praisePersons != null && activity.page != 1) {
            for (PraiseListResponse.PraisePersion persion : list) {
                activity.praisePersons.add(persion);
            }
            for (Map.Entry<Integer, PraiseListResponse.PraiseMoment> entry : moments.entrySet()) {
                Integer key = entry.getKey();
                PraiseListResponse.PraiseMoment value = entry.getValue();
                if (!activity.praiseMoments.containsKey(key)) {
                    activity.praiseMoments.put(key, value);
                }
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.praisePersons = list;
            activity.praiseMoments = moments;
            activity.adapter = new PraiseListAdapter(activity, activity.praisePersons, activity.praiseMoments);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.listView.setAdapter(activity.adapter);
        }
        // 第一页数据写入本地缓存
        if (activity.page == 1 && activity.more == 0) {
            String data = PrefsManager.getInstance().getString("KEY_PRAISES_" + activity.uid);
            if (data != null && !data.equals("")) {
                if (list.size() > 0) {
                    PraiseListResponse.Praise cache = new PraiseListResponse.Praise();
                    cache.setMore(1);
                    cache.setList(list);
                    cache.setMoments(moments);
                    String json = new Gson().toJson(cache);
                    PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, "");
                    PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, json);
                }
            } else if (list.size() > 0) {
                PraiseListResponse.Praise cache = new PraiseListResponse.Praise();
                cache.setList(list);
                cache.setMoments(moments);
                cache.setMore(1);
                String json = new Gson().toJson(cache);
                PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, "");
                PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, json);
            }
        } else if (activity.page == 1 && activity.more > 0) {
            PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, "");
            PraiseListResponse.Praise cache = new PraiseListResponse.Praise();
            cache.setMore(1);
            cache.setList(list);
            cache.setMoments(moments);
            String json = new Gson().toJson(cache);
            PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, "");
            PrefsManager.getInstance().putString("KEY_PRAISES_" + activity.uid, json);
        }
    }

    /**
     * Any existing dialog is dismissed and dropped before a new one is shown, so at most one is
     * referenced; false only dismisses. Exceptions from dismiss or show are printed and not passed
     * on.
     */
    @Override
    public final void showLoading(boolean on, String msg) {
        if (on) {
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
                loadingDialog = new LoadingDialog(this, msg);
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


    /** Images load only while the list is not flung. */
    static class ZanScrollListener implements AbsListView.OnScrollListener {
        private final ZanListActivity activity;

        ZanScrollListener(ZanListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A fling pauses the image loader, and every other state resumes it, so images load
            // only while the list moves slowly or rests.
            if (scrollState == SCROLL_STATE_FLING) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** At the bottom of the list, the next page is asked for once while the server has more. */
    static class ZanLoadMoreListener implements AbsListView.OnScrollListener {
        private final ZanListActivity activity;

        ZanLoadMoreListener(ZanListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Forwarded first because this listener replaced scrollListener on the list.
            activity.scrollListener.onScrollStateChanged(view, scrollState);
            // Nothing loads unless the list is idle, the server reported more, and there is a last
            // person whose mid can be sent.
            if (scrollState != SCROLL_STATE_IDLE || activity.more == 0 || activity.praisePersons == null
                    || activity.praisePersons.isEmpty()) {
                return;
            }
            // getCount includes any header and footer views. Example: a count of 20 with last
            // visible position 19 counts as the end.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                int lastId = activity.praisePersons.get(activity.praisePersons.size() - 1).getMid();
                // Example: last mid 57 sets pendingId to 57, raises page to 2 and requests id=57,
                // type=1; another idle stop at the bottom with the same last row does nothing.
                if (lastId == activity.pendingId) {
                    return;
                }
                activity.pendingId = lastId;
                activity.page++;
                loadMorePraises(activity, lastId);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    static class PraiseResponseCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
        private final ZanListActivity activity;

        PraiseResponseCallback(ZanListActivity activity, Class cls) {
            super(cls);
            this.activity = activity;
        }

        @Override
        public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
            activity.showLoading(false, null);
            PraiseListResponse.Praise praise = ((PraiseListResponse) response).getData();
            // A response without data sets more to 0, so scrolling stops asking; page is left as
            // it is.
            if (praise == null) {
                resetMore(activity);
                return;
            }
            // A null list or null moments become empty collections, so onPraisesLoaded can iterate
            // and size them without null checks.
            onPraisesLoaded(activity, praise,
                    praise.getList() != null ? praise.getList() : new ArrayList<PraiseListResponse.PraisePersion>(),
                    praise.getMoments() != null ? praise.getMoments() : new HashMap<Integer, PraiseListResponse.PraiseMoment>());
        }

        @Override
        public void onFailure(String errorMsg) {
            activity.showLoading(false, null);
            // A failed later page undoes the increment and clears pendingId, so the next idle stop
            // at the bottom retries the same mid; a failed first page only closes the dialog.
            if (activity.page > 1) {
                activity.page--;
                activity.pendingId = -1;
            }
        }
    }
}
