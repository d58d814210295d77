/*
 * Per-user SQLite store with one database file for each uid, using tables for settings strings,
 * user profiles as JSON, friends, messages, recent chats and unsent swipes. A shared instance
 * opens the file lazily through db(): when init has not been called, it opens the file of the uid
 * stored under KEY_UID. close drops the helper, so the next access opens a file again. Messages
 * are keyed by peer, the other side of the chat, which peerOf works out from the sender and
 * receivers. Upserts use CONFLICT_REPLACE, and every query binds its arguments as parameters.
 */
package com.brivivan.miao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SwipeRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Per-user store of the older screens (SQLite file "miao_<uid>.db"): settings strings, user
 * profiles, friends, chat messages, recent chats and unsent swipes. init(context, uid) opens the
 * user's file; before that the uid stored under KEY_UID is used.
 */
public class AppPreferences {
    /**
     * Created on the first getInstance and shared by every caller; init only swaps the file behind
     * it.
     */
    private static AppPreferences instance;
    private Helper helper;
    /**
     * Uid of the open file; peerOf also uses it to tell the user's own messages apart.
     */
    private String uid;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            // Schema version 1. onUpgrade does nothing, so raising this number alone leaves
            // existing tables as they are.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
            db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, version INTEGER, json TEXT)");
            db.execSQL("CREATE TABLE friends (uid TEXT PRIMARY KEY, is_read INTEGER, active_time INTEGER,"
                    + " timeline INTEGER, is_entry_delete INTEGER, alias TEXT, ftype INTEGER)");
            // The autoincrement id is the message's local id. peer is the uid of the other side,
            // so one user's file holds every chat.
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, peer TEXT, is_read INTEGER,"
                    + " is_send INTEGER, make_time INTEGER, server_id TEXT, json TEXT)");
            // Serves the peer lookups ordered by make_time in getMessages and getLastMessage.
            db.execSQL("CREATE INDEX messages_peer ON messages (peer, make_time)");
            db.execSQL("CREATE TABLE recent (uid TEXT PRIMARY KEY, time INTEGER)");
            db.execSQL("CREATE TABLE swipes (uid TEXT PRIMARY KEY, liked INTEGER, state INTEGER, neighbor TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public synchronized void init(Context context, String uid) {
        // Calling init again with the same uid keeps the open helper. A new uid closes the old
        // file first, and a null uid always reopens.
        if (helper != null && uid != null && uid.equals(this.uid)) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        this.uid = uid;
        // The file name comes straight from the uid; a null uid gives the name miao_null.db.
        helper = new Helper(context.getApplicationContext(), "miao_" + uid + ".db");
    }

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            // Lazy open. Before init, or after close, the uid stored in preferences decides which
            // file is used.
            init(MiaoApplication.getInstance(), PrefsManager.getInstance().getString("KEY_UID"));
        }
        // The first call on a new file creates it and runs Helper.onCreate to build every table.
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            // Nulled so the next db() call reopens through the stored uid instead of using a
            // closed helper.
            helper = null;
        }
    }

    // ---- strings ----

    /** The stored value, or null when there is none. */
    public String getString(String key) {
        Cursor c = db().rawQuery("SELECT v FROM kv WHERE k = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void putString(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("k", key);
        cv.put("v", value);
        // Upsert on the key: an existing row is deleted and written again with the new value.
        db().insertWithOnConflict("kv", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- users ----

    public UserInformation getUserInformation(String uid) {
        if (uid == null) {
            return null;
        }
        Cursor c = db().rawQuery("SELECT json FROM users WHERE uid = ?", new String[]{uid});
        try {
            // A missing row gives null; otherwise the stored JSON is parsed back into a profile.
            return c.moveToFirst() ? UserInformation.fromJson(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    public void saveUserInformation(UserInformation info) {
        if (info == null || info.getUid() == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", info.getUid());
        // version is stored in its own column next to the JSON, apart from the profile text.
        cv.put("version", info.getVersion());
        cv.put("json", info.toJson());
        db().insertWithOnConflict("users", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- friends ----

    private static Friend readFriend(Cursor c) {
        // The column indexes must follow FRIEND_COLS in order; is_read and is_entry_delete are
        // stored as 1 or 0.
        Friend f = new Friend(c.getString(0));
        f.setIs_read(c.getInt(1) == 1);
        f.setActive_time(c.getLong(2));
        f.setTimeline(c.getLong(3));
        f.setIs_entry_delete(c.getInt(4) == 1);
        f.setAlias(c.getString(5));
        f.setFtype(c.getInt(6));
        return f;
    }

    /**
     * Shared by getFriend and getFriends so the order always matches readFriend.
     */
    private static final String FRIEND_COLS = "uid, is_read, active_time, timeline, is_entry_delete, alias, ftype";

    public Friend getFriend(String uid) {
        if (uid == null) {
            return null;
        }
        Cursor c = db().rawQuery("SELECT " + FRIEND_COLS + " FROM friends WHERE uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() ? readFriend(c) : null;
        } finally {
            c.close();
        }
    }

    /** Every friend, most recently active first. */
    public ArrayList<Friend> getFriends() {
        ArrayList<Friend> list = new ArrayList<Friend>();
        Cursor c = db().rawQuery("SELECT " + FRIEND_COLS + " FROM friends ORDER BY active_time DESC", null);
        try {
            while (c.moveToNext()) {
                list.add(readFriend(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void saveFriend(Friend f) {
        ContentValues cv = new ContentValues();
        cv.put("uid", f.getUid());
        cv.put("is_read", f.isIs_read() ? 1 : 0);
        cv.put("active_time", f.getActive_time());
        cv.put("timeline", f.getTimeline());
        cv.put("is_entry_delete", f.isIs_entry_delete() ? 1 : 0);
        cv.put("alias", f.getAlias());
        cv.put("ftype", f.getFtype());
        // Replace writes every column, so a Friend loaded with default values would wipe the
        // stored ones.
        db().insertWithOnConflict("friends", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves the friends, keeping the active times and read flags known from before. */
    public void saveFriends(List<Friend> friends, Map<String, Long> activeTimes, Map<String, Boolean> readFlags) {
        SQLiteDatabase db = db();
        // One transaction for the whole list: a failure on any friend rolls back every row, and
        // committing once is faster than one commit per row. saveFriend's call to db() returns the
        // same database, so it joins this transaction.
        db.beginTransaction();
        try {
            for (Friend f : friends) {
                // The server list does not carry local state. For example, if activeTimes maps a
                // friend to 1700 and the list says 0, 1700 is stored. Uids missing from the maps
                // keep the values in the list.
                if (activeTimes != null && activeTimes.containsKey(f.getUid())) {
                    f.setActive_time(activeTimes.get(f.getUid()));
                }
                if (readFlags != null && readFlags.containsKey(f.getUid())) {
                    f.setIs_read(readFlags.get(f.getUid()));
                }
                saveFriend(f);
            }
            // Without this mark, endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the given fields of a stored friend; null leaves a field as it is. Returns false when
     * the friend is not stored.
     */
    public boolean updateFriendInfo(String uid, long activeTime, Boolean isRead, Long timeline,
                                    Boolean entryDeleted, String alias, Integer ftype) {
        ContentValues cv = new ContentValues();
        // active_time is always written, unlike the nullable fields below it.
        cv.put("active_time", activeTime);
        if (isRead != null) cv.put("is_read", isRead ? 1 : 0);
        if (timeline != null) cv.put("timeline", timeline);
        if (entryDeleted != null) cv.put("is_entry_delete", entryDeleted ? 1 : 0);
        if (alias != null) cv.put("alias", alias);
        if (ftype != null) cv.put("ftype", ftype);
        // update returns the number of rows changed, so an unknown uid gives 0 and false, and no
        // row is inserted.
        return db().update("friends", cv, "uid = ?", new String[]{uid}) > 0;
    }

    public void removeFriend(String uid) {
        db().delete("friends", "uid = ?", new String[]{uid});
    }

    public void clearFriends() {
        db().delete("friends", null, null);
    }

    /** Friends not yet seen (is_read false). */
    public int getNewFriendCount() {
        // count returns 0 when the query gives no row.
        return count("SELECT COUNT(*) FROM friends WHERE is_read = 0", null);
    }

    // ---- messages ----

    /** The other side of a message: the receiver of one this user sent, else the sender. */
    private String peerOf(MsgBean m) {
        // Before init, the uid stored in preferences stands in for this user.
        String me = uid != null ? uid : PrefsManager.getInstance().getString("KEY_UID");
        String[] r = m.getRecvr_uid();
        // && binds tighter than ||, so the receiver is the peer when self is 1 or the sender is
        // this user, and there is at least one receiver either way. For example, sender me with
        // receivers [B] gives B, while sender B with self 0 gives B as well.
        if (m.getSelf() == 1 && r != null && r.length > 0 || me != null && me.equals(m.getSender_uid()) && r != null && r.length > 0) {
            return r[0];
        }
        return m.getSender_uid();
    }

    /** Stores the message; returns its local id, or -1 when it could not be stored. */
    public long insertMessage(MsgBean m) {
        try {
            ContentValues cv = new ContentValues();
            // The peer column decides which chat the message belongs to in every later query.
            cv.put("peer", peerOf(m));
            cv.put("is_read", m.getIs_read());
            cv.put("is_send", m.getIs_send());
            cv.put("make_time", m.getMsg_make_time());
            cv.put("server_id", m.getServer_id());
            cv.put("json", MsgBean.toJson(m));
            // insert itself also returns -1 when the row cannot be written; other exceptions are
            // caught below and give -1 as well.
            return db().insert("messages", null, cv);
        } catch (Exception e) {
            Logger.getInstance().error("insertMessage: " + e);
            return -1L;
        }
    }

    public long insertMsg(MsgBean m) {
        // Another name for insertMessage with the same result.
        return insertMessage(m);
    }

    public void updateMessageStatus(long id, int isSend, String serverId) {
        ContentValues cv = new ContentValues();
        cv.put("is_send", isSend);
        // A null serverId leaves the stored server id untouched, so only the send state changes.
        if (serverId != null) {
            cv.put("server_id", serverId);
        }
        db().update("messages", cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /** count messages with uid from row offset, oldest first. */
    public List<MsgBean> getMessages(String uid, int offset, int count) {
        // Oldest first, with ties in make_time broken by id. For example, offset 20 and count 20
        // give the 21st to 40th messages; a negative offset is clamped to 0.
        return queryMessages("SELECT id, is_read, is_send, server_id, json FROM messages WHERE peer = ?"
                        + " ORDER BY make_time, id LIMIT ? OFFSET ?",
                new String[]{uid, String.valueOf(count), String.valueOf(Math.max(0, offset))});
    }

    private List<MsgBean> queryMessages(String sql, String[] args) {
        LinkedList<MsgBean> list = new LinkedList<MsgBean>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // Rows whose JSON cannot be parsed are skipped, so a page may hold fewer than
                // count messages.
                MsgBean m = MsgBean.fromJson(c.getString(4));
                if (m == null) {
                    continue;
                }
                // The column values override the ones in the JSON, because read and send state and
                // the server id change after the JSON was saved. The row id goes into both id and
                // local_id.
                m.setId(c.getLong(0));
                m.setLocal_id(new String[]{String.valueOf(c.getLong(0))});
                m.setIs_read(c.getInt(1));
                m.setIs_send(c.getInt(2));
                m.setServer_id(c.getString(3));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Messages with uid; only the unread ones when unreadOnly. */
    public int getMessageCount(String uid, boolean unreadOnly) {
        // The unread filter is added only when asked for; the uid itself is always bound as a
        // parameter.
        return count("SELECT COUNT(*) FROM messages WHERE peer = ?" + (unreadOnly ? " AND is_read = 0" : ""),
                new String[]{uid});
    }

    /** Messages between this user and friendUid. */
    public int getMessageCountBetween(String myUid, String friendUid) {
        // myUid is not used: the file already belongs to one user, so only the peer is needed.
        return getMessageCount(friendUid, false);
    }

    /** Unread messages of every chat. */
    public int getUnreadCount() {
        // Counts unread messages across every peer.
        return count("SELECT COUNT(*) FROM messages WHERE is_read = 0", null);
    }

    public void markMessagesRead(String uid) {
        ContentValues cv = new ContentValues();
        cv.put("is_read", 1);
        // Every message with this peer is marked read, whatever its direction.
        db().update("messages", cv, "peer = ?", new String[]{uid});
    }

    public void clearMessages(String uid) {
        db().delete("messages", "peer = ?", new String[]{uid});
    }

    /** The newest message with uid, or null. */
    public MsgBean getLastMessage(String uid) {
        // The newest message, with ties broken by the highest id; the same column layout lets
        // queryMessages do the parsing.
        List<MsgBean> l = queryMessages("SELECT id, is_read, is_send, server_id, json FROM messages WHERE peer = ?"
                + " ORDER BY make_time DESC, id DESC LIMIT 1", new String[]{uid});
        return l.isEmpty() ? null : l.get(0);
    }

    private int count(String sql, String[] args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            // An empty result gives 0, not an exception.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- recent chats ----

    /** When the chat with uid was last active, or null when it is not a recent chat. */
    public Long getRecent(String uid) {
        Cursor c = db().rawQuery("SELECT time FROM recent WHERE uid = ?", new String[]{uid});
        try {
            // Boxed so that null can mean the uid is not in the recent table, while 0 remains a
            // valid time.
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    public void saveRecent(String uid, long time) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("time", time);
        // Saving again moves the chat's time forward; getRecents sorts by this value.
        db().insertWithOnConflict("recent", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeRecent(String uid) {
        db().delete("recent", "uid = ?", new String[]{uid});
    }

    /** Uids of the recent chats, newest first. */
    public ArrayList<String> getRecents() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = db().rawQuery("SELECT uid FROM recent ORDER BY time DESC", null);
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- swipes ----

    public void addSwipeRecord(SwipeRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("uid", r.getUid());
        cv.put("liked", r.getLike());
        cv.put("state", r.getState());
        cv.put("neighbor", r.getNeighborjson());
        // One record per uid, so a second swipe on the same person replaces the first.
        db().insertWithOnConflict("swipes", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeSwipeRecord(String uid) {
        db().delete("swipes", "uid = ?", new String[]{uid});
    }

    /** Marks every stored swipe as unsent (state 0) before they are sent again. */
    public void prepareSwipeRecords() {
        ContentValues cv = new ContentValues();
        cv.put("state", 0);
        // No WHERE clause, so every stored swipe is reset to state 0.
        db().update("swipes", cv, null, null);
    }

    public ArrayList<SwipeRecord> getSwipeRecords() {
        ArrayList<SwipeRecord> list = new ArrayList<SwipeRecord>();
        Cursor c = db().rawQuery("SELECT uid, liked, state, neighbor FROM swipes", null);
        try {
            while (c.moveToNext()) {
                // The constructor takes uid, like and state in the same order as the SELECT;
                // neighbor is set afterwards.
                SwipeRecord r = new SwipeRecord(c.getString(0), c.getInt(1), c.getInt(2));
                r.setNeighbor(c.getString(3));
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
