package com.brivivan.miao.im.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivivan.miao.entity.EmoticonPkgInfo;

import java.util.List;

/**
 * Reads and writes the emoticon tables through EmoticonProvider, so open cursors are told of
 * every change.
 */
public class EmoticonDao {

    private final ContentResolver resolver;

    public EmoticonDao(Context context) {
        resolver = context.getContentResolver();
    }

    private int count(String selection, String[] args) {
        Cursor c = resolver.query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI, new String[]{"_id"}, selection, args, null);
        if (c == null) return 0;
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Packages known for uid (from the server list or downloaded). */
    public int queryEpkgCount(String uid) {
        return count("uid=?", new String[]{uid});
    }

    /** Packages uid has downloaded (status 1). */
    public int queryEpkgDownCount(String uid) {
        return count("uid=? and status=?", new String[]{uid, "1"});
    }

    /** Status of package epkgId for uid: 0 when unknown, 1 downloaded, 4 deleted. */
    public int queryEpkgStatus(String uid, String epkgId) {
        Cursor c = resolver.query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI, new String[]{"status"},
                "uid=? and epkg_id=?", new String[]{uid, epkgId}, null);
        if (c == null) return 0;
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The oldest datetime among uid's packages, 0 when there is none. */
    public long queryEpkgDownLastDateTime(String uid) {
        Cursor c = resolver.query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI, new String[]{"datetime"},
                "uid=?", new String[]{uid}, "datetime asc");
        if (c == null) return 0L;
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    /** Moves a history emoticon (row historyId) to the front of uid's history. */
    public void updateEpkgs(String uid, String historyId) {
        ContentValues cv = new ContentValues();
        cv.put("datetime", System.currentTimeMillis());
        resolver.update(DBConstants.EMOTICON_HISTORY_URI, cv, "uid=? and _id=?", new String[]{uid, historyId});
    }

    /**
     * Brings uid's package list in line with the server's: known packages get the new title, icon
     * and address, new ones are added as not downloaded (status 0).
     */
    public boolean updateEpkgs(List<EmoticonPkgInfo> list, String uid) {
        try {
            long now = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                EmoticonPkgInfo info = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put("epkg_id", info.getId());
                cv.put("epkg_title", info.getTitle());
                cv.put("epkg_download_icon_url", info.getDownload_icon());
                cv.put("epkg_url", info.getUrl());
                int n = resolver.update(DBConstants.EMOTICON_LIST_UPDATE_URI, cv, "uid=? and epkg_pkg_name=?",
                        new String[]{uid, info.getPackage_name()});
                if (n == 0) {
                    cv.put("uid", uid);
                    cv.put("epkg_pkg_name", info.getPackage_name());
                    cv.put("status", 0);
                    cv.put("datetime", now - i);
                    resolver.insert(DBConstants.EMOTICON_LIST_INSERT_URI, cv);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
