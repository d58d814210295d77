/*
 * Binds a cursor of emoticon package rows to list items that show an icon, a title and download,
 * progress and delete controls. newView inflates a row, keeps its widgets in a holder stored as
 * the view tag, and registers the download and delete click handlers with EmotionDownloadManager
 * once per created row. bindView reads the columns by name, builds an EmoticonPkgInfo, and tags
 * the download, progress and delete views with the package URL and info. If the manager's
 * downloading map has an entry for the package id, that entry takes over the row's progress views
 * and refreshes them on the activity; otherwise the status column sets the initial visibility.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonPkgInfo;
import com.brivivan.miao.manager.EmotionDownloadManager;
import com.brivivan.miao.ui.widget.down.DownProgressViewList;
import com.brivivan.miao.ui.widget.down.EmoDelTextView;
import com.brivivan.miao.ui.widget.down.MyProgressImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class EmoticonPkgsAdapter extends CursorAdapter {

    /**
     * Scratch reference that newView and bindView each overwrite; the holder that belongs to a row
     * is the one stored in that row's view tag.
     */
    private EmoticonPkgsAdapter.ViewHolder mHolder;
    private DisplayImageOptions options;
    private Activity mActivity;

    public EmoticonPkgsAdapter(Activity context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mActivity = context;
        // Built once per adapter and reused for every row: the same small placeholder is shown for
        // an empty URL, a failed load and while loading, results are cached in memory and on disk,
        // and IN_SAMPLE_INT subsamples the decoded image by a whole-number factor.
        options = new DisplayImageOptions.Builder() 
                .showImageForEmptyUri(R.mipmap.app_default_small)
                .showImageOnFail(R.mipmap.app_default_small)
                .showImageOnLoading(R.mipmap.app_default_small) 
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // With no cursor attached the list reports zero rows instead of dereferencing null.
        Cursor cursor = getCursor();
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        mHolder = new EmoticonPkgsAdapter.ViewHolder();
        View v = View.inflate(context, R.layout.emo_pkg_list_item, null);
        mHolder.ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        mHolder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
        mHolder.tvDown = (DownProgressViewList) v.findViewById(R.id.tv_down);
        mHolder.ivProgress = (MyProgressImageView) v.findViewById(R.id.iv_my_progress);
        mHolder.tvDel = (EmoDelTextView) v.findViewById(R.id.tv_del);
        // Click handlers are attached only when a row is created. On reuse, bindView changes only
        // the download_url and download_info tags on these same views, so the tags are what change
        // from one package to the next.
        EmotionDownloadManager.instance().setOnDownClickListener(mHolder.tvDown, null);
        EmotionDownloadManager.instance().setOnDelClickListener(mHolder.tvDel);
        v.setTag(mHolder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mHolder = (EmoticonPkgsAdapter.ViewHolder) view.getTag();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
        // columns, so the query must select all six.
        String epkg_id = cursor.getString(cursor.getColumnIndexOrThrow("epkg_id"));
        String epkg_title = cursor.getString(cursor.getColumnIndexOrThrow("epkg_title"));
        String epkg_download_icon_url = cursor.getString(cursor.getColumnIndexOrThrow("epkg_download_icon_url"));
        String epkg_pkg_name = cursor.getString(cursor.getColumnIndexOrThrow("epkg_pkg_name"));
        String epkg_url = cursor.getString(cursor.getColumnIndexOrThrow("epkg_url"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        // 设置标题
        mHolder.tvTitle.setText(epkg_title);
        // 设置缩略图
        ImageLoader.getInstance().displayImage(epkg_download_icon_url, mHolder.ivIcon, options);
        // 设置按钮状态
        EmoticonPkgInfo epkg = new EmoticonPkgInfo();
        epkg.setId(epkg_id);
        epkg.setTitle(epkg_title);
        epkg.setDownload_icon(epkg_download_icon_url);
        epkg.setPackage_name(epkg_pkg_name);
        epkg.setUrl(epkg_url);
        // 设置下载按钮
        mHolder.tvDown.setTag(R.id.download_url, epkg_url);
        mHolder.tvDown.setTag(R.id.download_info, epkg);
        mHolder.ivProgress.setTag(R.id.download_url, epkg_url);
        // 设置删除按钮
        mHolder.tvDel.setTag(R.id.download_url, epkg_url);
        mHolder.tvDel.setTag(R.id.download_info, epkg);
        // An in-progress download entry, looked up by package id, wins over the stored status. Its
        // progress views are attached and it repaints them at once, so a row scrolled back into
        // view shows the live progress.
        EmoticonPkgInfo info = (EmoticonPkgInfo) EmotionDownloadManager.instance().getmDownloadingList().get(epkg_id);
        if (info != null) {
            info.addProgressViews(mHolder.tvDown, mHolder.ivProgress, mHolder.tvDel);
            info.notifyProgress(mActivity);
        } else {
            // With no active download, the freshly built info object receives the views instead.
            epkg.addProgressViews(mHolder.tvDown, mHolder.ivProgress, mHolder.tvDel);
            // 显示初始状态或者失败状态
            if(status==0 || status==4){
                mHolder.tvDown.setIsEpkgList(true);
                mHolder.ivProgress.setVisibility(View.GONE);
                mHolder.tvDel.setVisibility(View.GONE);
            }else if(status==1){
                // Status 1 shows only the delete control. Status values other than 0, 1 and 4
                // change no visibility, so a recycled row keeps whatever the previous package
                // left.
                mHolder.tvDown.setVisibility(View.GONE);
                mHolder.ivProgress.setVisibility(View.GONE);
                mHolder.tvDel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the row's child views so bindView avoids repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        DownProgressViewList tvDown;
        MyProgressImageView ivProgress;
        EmoDelTextView tvDel;
    }
}
