/*
 * Downloads emoticon packages as zip files, unpacks them into the emoticon base folder, records
 * each installed package through the content resolver and deletes installed packages on request. A
 * click listener from setOnDownClickListener builds the zip path and calls onAddTask, whose
 * download callbacks update the package's status and progress, write the database row and clear
 * the entry from mDownloadingList. The delete listener marks the package's row as removed, drops
 * its history rows and deletes its folder. Both paths report to the single registered
 * EmoticonDownloadListener, and all use the context held by ChujianManager.
 */
package com.brivivan.miao.manager;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.EmoticonPkgInfo;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.im.manager.ChujianManager;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.NetUtils;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.utils.DelFileThread;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 表情的下载
 */

public class EmotionDownloadManager extends ChujianManager {
    /**
     * Single shared instance, created lazily by instance().
     */
    private static EmotionDownloadManager inst;

    private EmotionDownloadManager() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from building two instances.
     * The lock is the IMLoginManager class object.
     */
    public static EmotionDownloadManager instance() {
        if (inst == null) {
            synchronized (IMLoginManager.class) {
                if (inst == null)
                    inst = new EmotionDownloadManager();
            }
        }
        return inst;
    }

    /**
     * Packages with a download in flight, keyed by package id; onAddTask refuses an id already
     * present, so a second tap during a download starts nothing.
     */
    private HashMap<String, EmoticonPkgInfo> mDownloadingList = new HashMap<>();

    /**
     * 添加进下载队列
     */
    public void onAddTask(final EmoticonPkgInfo info, String filePath) {
        // Checks run in order: network, then required id and url, then duplicate id, then path;
        // each failure returns before any file is touched.
        if (!NetUtils.isNetworkAvailable(AppApplication.getInstance())) {
            T.show("请检查网络");
            return;
        }

        if (info == null || TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getUrl())) {
            return;
        }

        if (mDownloadingList != null && mDownloadingList.containsKey(info.getId())) {
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            T.show("sd卡异常");
            return;
        }

        // Any earlier file at this path is deleted and a new empty one created; if creation
        // throws, the error is only printed and the download still starts.
        final File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String uid = SPUtils.Impl.getUid();
        // The id is registered before the request, so a duplicate call made while this one is
        // running is rejected; onSuccess and onFailure both remove it again.
        mDownloadingList.put(info.getId(), info);
        Https.get().down(info.getUrl(), file.getAbsolutePath(), null, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean isCompleted) {
                // Percent complete, truncated to an int: 512 of 2048 bytes gives 25. An unknown or
                // zero length gives 0 rather than dividing by zero.
                int progress = contentLength > 0 ? (int) (currentBytes * 100.0 / contentLength) : 0;
                info.setmStatus(3);
                info.setmProgress(progress);
                info.notifyProgress();
            }

            @Override
            public void onSuccess(String url, Object object) {
                String path = EmoticonUtils.get().getEmoticonBasePath();
                try {
                    // The zip is unpacked into the base folder; the row below assumes it yields a
                    // folder named after the package.
                    boolean result = ZipUtils.unzip(path, file.getAbsolutePath());
                    if (result) {
                        info.setmStatus(1);
                        info.setmProgress(100);
                        info.notifyProgress();

                        ContentValues cv = new ContentValues();
                        cv.put("uid", uid);
                        cv.put("epkg_id", info.getId());
                        cv.put("status", 1);
                        // local_url is the unpacked folder, base path plus separator plus package
                        // name, the same folder the error branches and the delete listener remove.
                        cv.put("local_url", path + File.separator + info.getPackage_name());
                        cv.put("datetime", System.currentTimeMillis());
                        cv.put("epkg_title", info.getTitle());
                        cv.put("epkg_download_icon_url", info.getDownload_icon());
                        cv.put("epkg_pkg_name", info.getPackage_name());
                        cv.put("epkg_url", info.getUrl());
                        ctx.getContentResolver().insert(DBConstants.EMOTICON_LIST_INSERT_URI, cv);

                        if (mEmoticonDownloadListener != null)
                            mEmoticonDownloadListener.onDownSuccess(info.getPackage_name());
                    } else {
                        info.setmStatus(2);
                        info.setmProgress(0);
                        info.notifyProgress();
                        T.show("解压出错，请稍后重新下载");

                        // An unzip that returns false may leave a partial folder, so that folder
                        // is deleted in the background, as in the catch below.
                        new DelFileThread(path + File.separator + info.getPackage_name()).start();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    info.setmStatus(2);
                    info.setmProgress(0);
                    info.notifyProgress();
                    T.show("下载出错，请稍后重新下载");

                    new DelFileThread(path + File.separator + info.getPackage_name()).start();
                }finally {
                    if(file != null && file.exists()) {
                        file.delete();
                    }

                    onRemoveTask(info.getId());
                }
            }

            @Override
            public void onFailure(int code, String url, String error) {
                info.setmStatus(2);
                info.setmProgress(0);
                info.notifyProgress();
                if(file != null && file.exists()) {
                    file.delete();
                }
                onRemoveTask(info.getId());
            }

        });
    }

    /**
     * 移除下载队列
     */
    public void onRemoveTask(String id) {
        // Removing an id that is not in the map does nothing.
        if (mDownloadingList != null && mDownloadingList.containsKey(id)) {
            mDownloadingList.remove(id);
        }
    }

    @Override
    public void reset() {
        if (mDownloadingList != null) {
            mDownloadingList.clear();
        }
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the in-flight set.
     */
    public HashMap<String, EmoticonPkgInfo> getmDownloadingList() {
        return mDownloadingList;
    }

    /**
     * 删除已下载的表情包
     */
    private View.OnClickListener mDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The package is taken from the view's download_info tag; a view without an
            // EmoticonPkgInfo tag is ignored.
            Object object = v.getTag(R.id.download_info);
            if (object == null || !(object instanceof EmoticonPkgInfo)) {
                return;
            }

            if (!TextUtils.isEmpty(EmoticonUtils.get().getEmoticonBasePath())) {
                final EmoticonPkgInfo info = (EmoticonPkgInfo) object;
                info.setmStatus(4);
                info.setmProgress(0);
                info.notifyProgress();

                String uid = SPUtils.Impl.getUid();
                EmoticonDao dao = new EmoticonDao(ctx);
                // When the last download time is nonzero, the deleted row's datetime becomes one
                // less than it, for example 1000 becomes 999; when it is 0 only the status
                // changes.
                long lastTime = dao.queryEpkgDownLastDateTime(uid);
                String whereClause = "uid=? and epkg_pkg_name=?";
                String[] whereArgs = new String[]{uid, info.getPackage_name()};
                ContentValues cv = new ContentValues();
                cv.put("status", 4);
                if (lastTime != 0L) {
                    cv.put("datetime", lastTime - 1);
                }

                ctx.getContentResolver().update(DBConstants.EMOTICON_LIST_UPDATE_URI, cv, whereClause, whereArgs);
                // The same uid and package name filter marks the list row with status 4 and
                // deletes the package's history rows.
                ctx.getContentResolver().delete(DBConstants.EMOTICON_HISTORY_DELETE_URI, whereClause, whereArgs);

                if (!TextUtils.isEmpty(EmoticonUtils.get().getEmoticonBasePath())) {
                    String path = EmoticonUtils.get().getEmoticonBasePath() + File.separator + info.getPackage_name();
                    new DelFileThread(path).start();
                }

                if (mEmoticonDownloadListener != null) {
                    mEmoticonDownloadListener.onDelSuccess(info.getPackage_name());
                }
            }
        }
    };

    /**
     * The zip is saved as the package id plus ".zip" in the base folder; nothing happens when the
     * base path is empty. The caller's listener is told of the click before the download is
     * queued.
     */
    public void setOnDownClickListener(View v, final OnDownClickListener listener) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag(R.id.download_info);
                if (object == null || !(object instanceof EmoticonPkgInfo)) {
                    return;
                }

                if (!TextUtils.isEmpty(EmoticonUtils.get().getEmoticonBasePath())) {
                    EmoticonPkgInfo info = (EmoticonPkgInfo) object;
                    if (listener != null) {
                        listener.onDownClick(info.getPackage_name());
                    }
                    onAddTask(info, EmoticonUtils.get().getEmoticonBasePath() + File.separator + info.getId() + ".zip");
                }
            }
        });
    }

    public void setOnDelClickListener(View v) {
        v.setOnClickListener(mDelClickListener);
    }

    /**
     * One listener at a time; setting a new one replaces the old, and null stops the callbacks.
     */
    private EmoticonDownloadListener mEmoticonDownloadListener;

    public void setEmoticonDownloadListener(EmoticonDownloadListener listener) {
        mEmoticonDownloadListener = listener;
    }

    public interface EmoticonDownloadListener {
        void onDelSuccess(String packageName);

        void onDownSuccess(String packageName);
    }

    public interface OnDownClickListener {
        void onDownClick(String packageName);
    }
}
