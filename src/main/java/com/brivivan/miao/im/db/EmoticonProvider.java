package com.brivivan.miao.im.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the emoticon tables of MsgDBHelper under DBConstants.AUTHORITY and notifies the
 * observers of a table whenever it changes.
 */
public class EmoticonProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(DBConstants.AUTHORITY, MsgDBHelper.TABLE_EMOTICON_LIST, 1);
        MATCHER.addURI(DBConstants.AUTHORITY, MsgDBHelper.TABLE_EMOTICON_HISTORY, 2);
    }

    private MsgDBHelper helper;

    @Override
    public boolean onCreate() {
        helper = MsgDBHelper.instance(getContext());
        return true;
    }

    private String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
                return MsgDBHelper.TABLE_EMOTICON_LIST;
            case 2:
                return MsgDBHelper.TABLE_EMOTICON_HISTORY;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + DBConstants.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) return null;
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
