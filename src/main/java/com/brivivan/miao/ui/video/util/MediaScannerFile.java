/*
 * Reads video rows from the media content provider into MediaInfo objects, and asks the system
 * media scanner to index given files. Both scanVideo overloads use the same projection and column
 * mapping and keep only rows whose duration is non-zero; one collects every external video, the
 * other returns the first match for a uri. scanFile ties a ClientProxy to a
 * MediaScannerConnection. Connecting starts the first scan, each completion callback is forwarded
 * to the caller's listener before the next path is started, and the connection disconnects once
 * every path has been issued.
 */
package com.brivivan.miao.ui.video.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivivan.miao.entity.MediaInfo;

import java.util.ArrayList;

/**
 * Scan media
 */
public class MediaScannerFile {

    /**
     * 扫描视频
     */
    public static ArrayList<MediaInfo> scanVideo(Context ct) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ct.getContentResolver();
        String[] proJ = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA
                , MediaStore.Video.VideoColumns.TITLE
                , MediaStore.Video.VideoColumns.MIME_TYPE
                , MediaStore.Video.VideoColumns.DISPLAY_NAME
                , MediaStore.Video.VideoColumns.DURATION
                , MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT};
        // No selection, arguments or sort order are passed, so all rows of the external video
        // collection are read; a null cursor yields an empty list.
        Cursor cursor = cr.query(originalUri, proJ, null, null, null);
        if (cursor != null)
            try {
                while (cursor.moveToNext()) {
                    MediaInfo bean = new MediaInfo();
                    bean.set_id(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.VideoColumns._ID)));

                    bean.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                    bean.setResource(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    bean.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
                    bean.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));
                    bean.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
                    // Rows with a zero duration are dropped, so a row whose DURATION reads 0 never
                    // reaches the list.
                    if (bean.getDuration() != 0) {
                        list.add(bean);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a column read throws.
                cursor.close();
            }
        return list;
    }

    /**
     * 根据uri查找视频
     */
    public static MediaInfo scanVideo(Context ct, Uri uri) {
        MediaInfo bean = null;
        ContentResolver cr = ct.getContentResolver();
        String[] proJ = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA
                , MediaStore.Video.VideoColumns.TITLE
                , MediaStore.Video.VideoColumns.MIME_TYPE
                , MediaStore.Video.VideoColumns.DISPLAY_NAME
                , MediaStore.Video.VideoColumns.DURATION
                , MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT};
        // Returns null when the cursor is null, has no rows, or every row has a zero duration.
        Cursor cursor = cr.query(uri, proJ, null, null, null);
        if (cursor != null)
            try {
                while (cursor.moveToNext()) {
                    bean = new MediaInfo();
                    bean.set_id(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.VideoColumns._ID)));

                    bean.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                    bean.setResource(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    bean.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
                    bean.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));
                    bean.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
                    if (bean.getDuration() != 0) {
                        // The first row with a non-zero duration is returned at once, and the
                        // finally block still closes the cursor.
                        return bean;
                    }
                }
            } finally {
                cursor.close();
            }
        return null;
    }

    public static MediaScannerConnection scanFile(Context context, String[] filePath,
                                                  String[] mineType, OnScanCompletedListener sListener) {
        ClientProxy client = new ClientProxy(filePath, mineType, sListener);
        MediaScannerConnection connection;
        try {
            connection = new MediaScannerConnection(context.getApplicationContext(),
                    client);
            // This must be set before connect(), because onMediaScannerConnected calls
            // scanNextPath, which scans and disconnects through mConnection.
            client.mConnection = connection;
            connection.connect();
        } catch (Exception e) {
            connection = null;
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Adapts one connection to scan a list of paths in order, one at a time, and relays each
     * result to an optional listener.
     */
    static class ClientProxy implements MediaScannerConnectionClient {
        final String[] mPaths;
        final String[] mMimeTypes;
        final OnScanCompletedListener mClient;
        MediaScannerConnection mConnection;
        /**
         * Index of the next path to issue; it starts at 0 and grows by one per scan request.
         */
        int mNextPath;

        ClientProxy(String[] paths, String[] mimeTypes,
                    OnScanCompletedListener client) {
            mPaths = paths;
            mMimeTypes = mimeTypes;
            mClient = client;
        }

        public void onMediaScannerConnected() {
            scanNextPath();
        }

        public void onScanCompleted(String path, Uri uri) {
            if (mClient != null) {
                mClient.onScanCompleted(path, uri);
            }
            scanNextPath();
        }

        void scanNextPath() {
            // Once every path has been issued the connection is closed; with an empty path array
            // this happens right after connecting.
            if (mNextPath >= mPaths.length) {
                mConnection.disconnect();
                return;
            }
            // When mMimeTypes is non-null it is indexed in step with mPaths, so it needs at least
            // as many entries; when it is null, no type is passed for any path.
            String mime = mMimeTypes != null ? mMimeTypes[mNextPath] : null;
            mConnection.scanFile(mPaths[mNextPath], mime);
            // With two paths, connecting scans index 0, its completion scans index 1, and the
            // second completion disconnects.
            mNextPath++;
        }
    }

}
