package com.brivivan.miao.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.ImageInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.utils.SPUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages of every user on this device, and the emoticon tables behind EmoticonProvider, in
 * their own database file (chujian.db belongs to ContactDBHelper).
 * Message states: 0 media waiting for upload, 1 sending, 2 sent / received unread, 3 read, 4 failed.
 * "path" is the local file of an image or voice, "int_reserved1" the upload progress,
 * "int_reserved2" the media download status (1 loading, 2 done, 3 voice played, 4 local).
 */
public class MsgDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chujian_msg.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_MESSAGES = "messages";
    public static final String TABLE_EMOTICON_LIST = "emoticon_list";
    public static final String TABLE_EMOTICON_HISTORY = "emoticon_history";

    private static final String CREATE_MESSAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, owner_id TEXT, session_id INTEGER,"
            + " from_id INTEGER, to_id INTEGER, chat_type INTEGER, text_type INTEGER, display_type INTEGER DEFAULT 0,"
            + " text TEXT, time INTEGER, sms_key INTEGER DEFAULT 0, state INTEGER, is_send INTEGER, bubble TEXT,"
            + " path TEXT, snap_state INTEGER DEFAULT 0, int_reserved1 INTEGER DEFAULT 0,"
            + " int_reserved2 INTEGER DEFAULT 0, int_reserved3 INTEGER DEFAULT 0)";
    private static final String CREATE_EMOTICON_LIST = "CREATE TABLE IF NOT EXISTS " + TABLE_EMOTICON_LIST + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, epkg_id TEXT, status INTEGER DEFAULT 0,"
            + " local_url TEXT, datetime INTEGER DEFAULT 0, epkg_title TEXT, epkg_download_icon_url TEXT,"
            + " epkg_pkg_name TEXT, epkg_url TEXT, UNIQUE(uid, epkg_pkg_name) ON CONFLICT REPLACE)";
    private static final String CREATE_EMOTICON_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_EMOTICON_HISTORY + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, emo_id TEXT, emo_name TEXT, emo_file TEXT,"
            + " epkg_pkg_name TEXT, local_url TEXT, emo_gif_url TEXT, datetime INTEGER DEFAULT 0,"
            + " UNIQUE(uid, epkg_pkg_name, emo_id) ON CONFLICT REPLACE)";

    private static MsgDBHelper instance;

    private MsgDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized MsgDBHelper instance(Context context) {
        if (instance == null) {
            instance = new MsgDBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGES);
        db.execSQL(CREATE_EMOTICON_LIST);
        db.execSQL(CREATE_EMOTICON_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String owner() {
        String uid = SPUtils.Impl.getUid();
        return uid == null ? "" : uid;
    }

    private ContentValues toValues(MessageEntity msg) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg.getMsgID());
        cv.put("owner_id", "" + msg.getUserID());
        cv.put("session_id", msg.getSessionId());
        cv.put("from_id", msg.getFromID());
        cv.put("to_id", msg.getToID());
        cv.put("chat_type", msg.getChatType() == null ? 0 : msg.getChatType().getNumber());
        cv.put("text_type", msg.getTextType() == null ? 0 : msg.getTextType().getNumber());
        cv.put("display_type", msg.getDisplayType());
        cv.put("text", msg.getText());
        cv.put("time", msg.getTime());
        cv.put("sms_key", msg.getSmsKey());
        cv.put("state", msg.getMessageState());
        cv.put("is_send", msg.isIsSend() ? 1 : 0);
        cv.put("bubble", msg.getBubble());
        cv.put("snap_state", msg.getSnapState());
        cv.put("int_reserved2", msg.getMediaDownloadStatus());
        cv.put("int_reserved3", msg.getPhotoType());
        String path = null;
        if (msg.getTextType() == General.ETextType.ETT_YUYIN) {
            path = msg.getVoicePath();
        } else if (msg.isIsSend()) {
            path = msg.getImagePath();
        } else {
            path = msg.getThumbPath();
        }
        cv.put("path", path);
        return cv;
    }

    private MessageEntity fromCursor(Cursor c) {
        MessageEntity msg = new MessageEntity();
        msg.setMsgID(c.getString(c.getColumnIndex("msg_id")));
        String owner = c.getString(c.getColumnIndex("owner_id"));
        try {
            msg.setUserID(Long.valueOf(owner));
        } catch (NumberFormatException e) {
            msg.setUserID(0);
        }
        msg.setSessionId(c.getLong(c.getColumnIndex("session_id")));
        msg.setFromID(c.getLong(c.getColumnIndex("from_id")));
        msg.setToID(c.getLong(c.getColumnIndex("to_id")));
        msg.setChatType(General.EChatType.valueOf(c.getInt(c.getColumnIndex("chat_type"))));
        msg.setTextType(General.ETextType.valueOf(c.getInt(c.getColumnIndex("text_type"))));
        msg.setDisplayType(c.getInt(c.getColumnIndex("display_type")));
        msg.setText(c.getString(c.getColumnIndex("text")));
        msg.setTime(c.getLong(c.getColumnIndex("time")));
        msg.setSmsKey(c.getLong(c.getColumnIndex("sms_key")));
        msg.setMessageState(c.getInt(c.getColumnIndex("state")));
        msg.setIsSend(c.getInt(c.getColumnIndex("is_send")) == 1);
        msg.setBubble(c.getString(c.getColumnIndex("bubble")));
        msg.setSnapState(c.getInt(c.getColumnIndex("snap_state")));
        msg.setMediaDownloadStatus(c.getInt(c.getColumnIndex("int_reserved2")));
        msg.setPhotoType(c.getInt(c.getColumnIndex("int_reserved3")));
        fillMediaFromText(msg);
        String path = c.getString(c.getColumnIndex("path"));
        if (path != null) {
            if (msg.getTextType() == General.ETextType.ETT_YUYIN) {
                msg.setVoicePath(path);
            } else if (msg.isIsSend()) {
                msg.setImagePath(path);
                msg.setThumbPath(path);
            } else {
                msg.setThumbPath(path);
            }
        }
        return msg;
    }

    /**
     * Reads the remote addresses that an image ({originPhotoUrl, thumbnailPhotoUrl, photoType}) or
     * voice ({voiceUrl, voiceTime}) message carries in its text.
     */
    public static void fillMediaFromText(MessageEntity msg) {
        if (msg == null || TextUtils.isEmpty(msg.getText())) return;
        try {
            if (msg.getTextType() == General.ETextType.ETT_IMAGE) {
                JSONObject json = new JSONObject(msg.getText());
                msg.setImageUrl(json.optString("originPhotoUrl", null));
                msg.setThumbUrl(json.optString("thumbnailPhotoUrl", null));
                msg.setPhotoType(json.optInt("photoType", msg.getPhotoType()));
            } else if (msg.getTextType() == General.ETextType.ETT_YUYIN) {
                JSONObject json = new JSONObject(msg.getText());
                msg.setVoiceUrl(json.optString("voiceUrl", null));
                msg.setVoiceTime(json.optInt("voiceTime", 0));
            }
        } catch (Exception e) {
            // plain text: nothing to read
        }
    }

    public long saveMsg(MessageEntity msg) {
        return getWritableDatabase().insert(TABLE_MESSAGES, null, toValues(msg));
    }

    /** Inserts the message, or rewrites the row that already has its msgID. */
    public void saveOrUpdateMsg(MessageEntity msg) {
        if (msg.getMsgID() != null && getDbIdByMsgId(msg.getMsgID()) > 0) {
            getWritableDatabase().update(TABLE_MESSAGES, toValues(msg), "msg_id=?", new String[]{msg.getMsgID()});
        } else {
            saveMsg(msg);
        }
    }

    public boolean isSmsKeyExist(long smsKey) {
        if (smsKey == 0) return false;
        Cursor c = getReadableDatabase().query(TABLE_MESSAGES, new String[]{"_id"}, "owner_id=? and sms_key=?",
                new String[]{owner(), "" + smsKey}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void updateMsgStatus(String msgId, int state) {
        if (msgId == null) return;
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "msg_id=?", new String[]{msgId});
    }

    public void updateMsgStatusAndKey(String msgId, int state, long smsKey) {
        if (msgId == null) return;
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("sms_key", smsKey);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "msg_id=?", new String[]{msgId});
    }

    /** Marks the messages with these server keys read (state 3). */
    public void updateMsgStatusRead(List<Long> keys) {
        if (keys == null) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", 3);
        for (Long key : keys) {
            if (key != null) {
                db.update(TABLE_MESSAGES, cv, "owner_id=? and sms_key=?", new String[]{owner(), "" + key});
            }
        }
    }

    /** Marks every message this user sent to sessionId and the server took (state 2) as read. */
    public void updateSentMsgRead(long sessionId) {
        ContentValues cv = new ContentValues();
        cv.put("state", 3);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "owner_id=? and session_id=? and is_send=1 and state=2",
                new String[]{owner(), "" + sessionId});
    }

    public void updateSnapStateBySmsKey(long smsKey) {
        ContentValues cv = new ContentValues();
        cv.put("snap_state", 1);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "owner_id=? and sms_key=?", new String[]{owner(), "" + smsKey});
    }

    public void updateElementByMsgId(String msgId, String column, int value) {
        if (msgId == null) return;
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "msg_id=?", new String[]{msgId});
    }

    public void updateElementByMsgId(String msgId, String column, String value) {
        if (msgId == null) return;
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        getWritableDatabase().update(TABLE_MESSAGES, cv, "msg_id=?", new String[]{msgId});
    }

    public void deleteMsg(String msgId) {
        if (msgId == null) return;
        getWritableDatabase().delete(TABLE_MESSAGES, "msg_id=?", new String[]{msgId});
    }

    /** Deletes the whole conversation with sessionId. */
    public void deleteMsg(long sessionId) {
        getWritableDatabase().delete(TABLE_MESSAGES, "owner_id=? and session_id=?", new String[]{owner(), "" + sessionId});
    }

    public void deleteMsgBySmsKey(long smsKey, long sessionId) {
        getWritableDatabase().delete(TABLE_MESSAGES, "owner_id=? and session_id=? and sms_key=?",
                new String[]{owner(), "" + sessionId, "" + smsKey});
    }

    private int queryIntByMsgId(String msgId, String column) {
        if (msgId == null) return 0;
        Cursor c = getReadableDatabase().query(TABLE_MESSAGES, new String[]{column}, "msg_id=?",
                new String[]{msgId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int getDbIdByMsgId(String msgId) {
        return queryIntByMsgId(msgId, "_id");
    }

    public int getMessageStateByMsgId(String msgId) {
        return queryIntByMsgId(msgId, "state");
    }

    public int getProgressByMsgId(String msgId) {
        return queryIntByMsgId(msgId, "int_reserved1");
    }

    public int getVoiceReadByMsgId(String msgId) {
        return queryIntByMsgId(msgId, "int_reserved2");
    }

    /** The message that follows row dbId in the same conversation. */
    public MessageEntity getNextMsgByMsgId(int dbId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT m.* FROM " + TABLE_MESSAGES + " m, " + TABLE_MESSAGES
                + " o WHERE o._id=? AND m.owner_id=o.owner_id AND m.session_id=o.session_id AND m._id>o._id"
                + " ORDER BY m._id LIMIT 1", new String[]{"" + dbId});
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Up to count messages of the conversation with sessionId older than beforeTime (0: the newest),
     * skipping offset, returned oldest first. chatType ECT_GROUP reads the group conversation, any
     * other the one-to-one one (normal, system and snap messages).
     */
    public List<MessageEntity> getHistoryMsg(String ownerId, long sessionId, int chatType, int offset, int count, long beforeTime) {
        List<MessageEntity> list = new ArrayList<>();
        int group = General.EChatType.ECT_GROUP.getNumber();
        String where = "owner_id=? and session_id=? and chat_type" + (chatType == group ? "=?" : "<>?");
        List<String> args = new ArrayList<>();
        args.add(ownerId == null ? "" : ownerId);
        args.add("" + sessionId);
        args.add("" + group);
        if (beforeTime > 0) {
            where += " and time<?";
            args.add("" + beforeTime);
        }
        Cursor c = getReadableDatabase().query(TABLE_MESSAGES, null, where, args.toArray(new String[args.size()]),
                null, null, "time desc, _id desc", offset + "," + count);
        try {
            while (c.moveToNext()) {
                list.add(0, fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The images of a conversation: remote addresses of received ones, local files of sent ones. */
    public List<ImageInfo> getImagePath(String ownerId, long sessionId, General.ETextType type) {
        List<ImageInfo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_MESSAGES, null, "owner_id=? and session_id=? and text_type=?",
                new String[]{ownerId == null ? "" : ownerId, "" + sessionId, "" + type.getNumber()},
                null, null, "time, _id");
        try {
            while (c.moveToNext()) {
                MessageEntity msg = fromCursor(c);
                if (msg.isIsSend() && msg.getImagePath() != null) {
                    list.add(new ImageInfo(msg.getImagePath(), false));
                } else if (msg.getImageUrl() != null) {
                    list.add(new ImageInfo(msg.getImageUrl(), true));
                }
            }
        } finally {
            c.close();
        }
        return list;
    }
}
