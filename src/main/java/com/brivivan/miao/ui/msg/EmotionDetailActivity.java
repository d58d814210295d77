/*
 * Shows the details of one emoticon package whose id and title come in as intent extras. onCreate
 * reads the extras, builds the image options and binds the views. Only when an id is present does
 * it request the package info, whose reply arrives in onSuccess. onSuccess parses the reply and
 * hands the package to initDate, which fills the screen. initDate also ties the download progress
 * view either to a running download held by EmotionDownloadManager or to the download status
 * stored in the database. A tap on the download view sets the result to RESULT_OK with a "clicked"
 * extra set to true.
 */
package com.brivivan.miao.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.EmoticonPkgInfo;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.manager.EmotionDownloadManager;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.PreviewGridViewAdapter;
import com.brivivan.miao.ui.widget.PreviewGridView;
import com.brivivan.miao.ui.widget.ProgressTextView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 表情详情
 * */
public class EmotionDetailActivity extends BaseActivity {
    private Context mContext;
    private ImageView emotionHead;
    private TextView emotionName, emotionTime, emotionPrice, emotionDesc;
    /**
     * Both come from the launching intent and stay null when the extras are absent. A null id
     * skips the network request entirely.
     */
    private String emotion_name, emotion_id;
    private PreviewGridView gridView;
    private PreviewGridViewAdapter adapter;
    /**
     * Package parsed from the last successful reply; the same object is also stored as a tag on
     * the progress view.
     */
    private EmoticonPkgInfo info;
    private ProgressTextView progress;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_detail);
        mContext = this;
        // init must run before initView, because initView writes emotion_name into the title bar.
        init();
        initView();
        if (emotion_id != null) {
            getInfo(emotion_id);
        }
    }

    private void init() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            emotion_name = mIntent.getStringExtra("epkg_title");
            emotion_id = mIntent.getStringExtra("epkg_id");
        }
        // Images are cached in memory and on disk. They are drawn with corners rounded by 5 dp,
        // converted to pixels for this screen's density.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(mContext, 5.0F)))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    private void initView() {

        View btnOk = findViewById(R.id.btn_ok);
        // INVISIBLE hides the shared title bar's confirm button but keeps its space in the layout.
        btnOk.setVisibility(View.INVISIBLE);

        View backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Removes any compound drawables around the title so that only the package name shows.
        tvTitle.setCompoundDrawables(null, null, null, null);
        tvTitle.setText(emotion_name);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));

        emotionHead = (ImageView) findViewById(R.id.emo_detail_bg);
        emotionName = (TextView) findViewById(R.id.emo_detail_name);
        emotionTime = (TextView) findViewById(R.id.emo_detail_time);
        emotionPrice = (TextView) findViewById(R.id.emo_detail_price);
        emotionDesc = (TextView) findViewById(R.id.emo_detail_desc);
        gridView = (PreviewGridView) findViewById(R.id.emotion_gridview);
        progress = (ProgressTextView) findViewById(R.id.emotion_download);

        // The manager takes over click handling for the progress view. The callback only records
        // the result, reusing the launching intent with "clicked" set to true.
        EmotionDownloadManager.instance().setOnDownClickListener(
                progress, new EmotionDownloadManager.OnDownClickListener() {
                    @Override
                    public void onDownClick(String epkg_pkg_name) {
                        setResult(RESULT_OK, getIntent().putExtra("clicked", true));
                    }
                });
    }

    public void getInfo(String id) {
        // The activity passes itself as the callback, so the reply comes back through onSuccess or
        // onFailure.
        AppApis.getExpressionInfo(id, this);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Replies for any other URL pass through this method untouched; only the package-info URL
        // is handled.
        if (Urls.EMOTICON_PKG_INFO.equals(url)) {
            try {
                JSONObject json = new JSONObject(obj.toString());
                int status = json.getInt("status");
                // A status of 1 means the "list" field holds the package JSON. Any other status
                // shows the server's "error" string as a toast.
                if (status == 1) {
                    // This inner catch covers both the Gson parse and initDate. It prints the
                    // stack trace, then shows the same format-error toast as the outer handlers.
                    try {
                        info = GsonUtils.get().fromJson(json.getString("list"), EmoticonPkgInfo.class);
                        initDate(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.show(R.string.data_format_wrong);
                    }
                } else {
                    T.show(json.getString("error"));
                }
            } catch (JSONException e) {
                T.show(R.string.data_format_wrong);
            } catch (Exception e) {
                T.show(R.string.data_format_wrong);

            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        // Failure handling is left entirely to BaseActivity.
        super.onFailure(code, url, error);
    }

    private void initDate(EmoticonPkgInfo info) {
        if (info != null) {
            // These tags put the download URL and the whole package on the progress view, so code
            // that holds only the view can read them.
            progress.setTag(R.id.download_url, info.getUrl());
            progress.setTag(R.id.download_info, info);

            // An entry under this package id in the manager's downloading list means a download is
            // in progress. The view is attached to that running entry, and notifyProgress pushes
            // its current progress to the view at once.
            EmoticonPkgInfo epkg = (EmoticonPkgInfo) EmotionDownloadManager.instance()
                    .getmDownloadingList().get(emotion_id);
            if (epkg != null) {
                epkg.addProgressViews(progress);
                epkg.notifyProgress(this);
            } else {
                //判断数据库是否已下载
                EmoticonDao dao = new EmoticonDao(getApplicationContext());
                // With no running download, the stored status for the current user decides. A
                // status of 1 shows 100; any other value attaches the view to the freshly parsed
                // info and shows 0.
                int status = dao.queryEpkgStatus(SPUtils.Impl.getUid(), emotion_id);
                if (status == 1) {//已下载
                    progress.setText(100);
                } else {//没下载
                    info.addProgressViews(progress);
                    progress.setText(0);
                }
            }
            String url = info.getBanner();
            ImageLoader.getInstance().displayImage(url, emotionHead, options);
            emotionName.setText(info.getTitle());
            emotionDesc.setText(info.getDescription());
            // The active time becomes text. For example, 30 shows as "30", while exactly 10000 is
            // replaced by "永久".
            String time = info.getActive_time() + "";
            if (time.equals("10000")) {
                time = "永久";
            }
            emotionTime.setText(time);
            // A price equal to "免费" adds the free icon as a left drawable and leaves the text
            // unchanged; any other price is shown as text.
            if (info.getPrice().equals("免费")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_emotion_free);
                emotionPrice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                emotionPrice.setText(info.getPrice());
            }
            // The grid gets an adapter only when the package has at least one preview image;
            // otherwise it stays empty.
            if (info.getImages() != null && info.getImages().size() > 0) {
                adapter = new PreviewGridViewAdapter(EmotionDetailActivity.this, info.getImages());
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; initView registered this activity as its listener.
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
