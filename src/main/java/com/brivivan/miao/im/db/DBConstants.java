package com.brivivan.miao.im.db;

import android.net.Uri;

/**
 * Addresses of EmoticonProvider: the downloaded emoticon packages of each user (emoticon_list) and
 * the emoticons each user sent lately (emoticon_history).
 */
public class DBConstants {

    public static final String AUTHORITY = "com.brivivan.miao.emoticon";

    public static final Uri EMOTICON_LIST_URI = Uri.parse("content://" + AUTHORITY + "/" + MsgDBHelper.TABLE_EMOTICON_LIST);
    public static final Uri EMOTICON_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + MsgDBHelper.TABLE_EMOTICON_HISTORY);

    public static final Uri EMOTICON_LIST_INSERT_URI = EMOTICON_LIST_URI;
    public static final Uri EMOTICON_LIST_UPDATE_URI = EMOTICON_LIST_URI;
    public static final Uri EMOTICON_LIST_QUERY_ALL_URI = EMOTICON_LIST_URI;
    public static final Uri EMOTICON_HISTORY_INSERT_URI = EMOTICON_HISTORY_URI;
    public static final Uri EMOTICON_HISTORY_DELETE_URI = EMOTICON_HISTORY_URI;
    public static final Uri EMOTICON_HISTORY_QUERY_ALL_URI = EMOTICON_HISTORY_URI;
}
