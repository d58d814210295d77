/*
 * Describes one emoticon package from a server response together with its local download state,
 * and pushes that state to the progress views shown for it. Views register through
 * addProgressViews into one static map shared by every instance, where each view belongs to
 * whichever package registered it last. Callers set mProgress and mStatus first and then call
 * notifyProgress, which delivers both to the bound views on the main thread.
 */
package com.brivivan.miao.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brivivan.miao.ui.widget.down.IProgressCallback;

import java.util.ArrayList;

/**
 * 表情包。下载时 mStatus 记录状态（1 已下载，2 失败，3 下载中，4 已删除），mProgress 为 0-100，
 * 由 notifyProgress 在主线程通知登记的进度控件。
 */
public class EmoticonPkgInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String description;
    private String price;
    private String banner;
    private String download_icon;
    private String package_name;
    private String url;
    private long active_time;
    private ArrayList<EmoticonInfo> images;
    private int mStatus;
    private int mProgress;

    /** 控件与其当前绑定的表情包 */
    private static final BoundViews<IProgressCallback, EmoticonPkgInfo> sBoundViews = new BoundViews<IProgressCallback, EmoticonPkgInfo>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getBanner() {
        return banner;
    }

    public String getDownload_icon() {
        return download_icon;
    }

    public void setDownload_icon(String download_icon) {
        this.download_icon = download_icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getActive_time() {
        return active_time;
    }

    public ArrayList<EmoticonInfo> getImages() {
        return images;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * Binding a view here takes it away from any package it showed before, so a recycled row
     * reports only the package bound last; null views are skipped.
     */
    public void addProgressViews(IProgressCallback... views) {
        for (IProgressCallback v : views) {
            sBoundViews.bind(v, this);
        }
    }

    /** 在主线程把当前进度和状态通知给登记的控件 */
    public void notifyProgress() {
        // On the main thread the views update at once; from any other thread the update is posted
        // to the main looper, so it reads mProgress and mStatus when it runs, not when it was
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgress();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }
    }

    /**
     * runOnUiThread runs at once when called on the UI thread and otherwise queues the update;
     * activity must not be null.
     */
    public void notifyProgress(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /**
     * Sends the current progress and then this whole package to each view bound to this very
     * instance; views bound to another instance with the same id are not reached, because owners
     * are matched by reference.
     */
    private void showProgress() {
        for (IProgressCallback v : sBoundViews.of(this)) {
            v.showProgress(mProgress);
            v.showStatus(this);
        }
    }
}
