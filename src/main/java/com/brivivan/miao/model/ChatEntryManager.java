/*
 * Builds the chat list from AppPreferences and hands out copies of it. reload() turns each friend
 * not marked deleted, then each recent chat not yet seen, into a ChatEntry whose time is the later
 * of its own stamp and its last message, and sorts the rows newest first. The getters are
 * synchronized with reload() and return new lists, so a caller can change what it gets while a
 * rebuild replaces the snapshot. getChatEntries() folds the strangers into one "-2" row and can
 * put a "-1" likes row first.
 */
package com.brivivan.miao.model;

import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The chat list built from the store: every friend and every recent chat, newest first.
 * reload() rebuilds it; the getters hand out the last build.
 */
public class ChatEntryManager {
    private static ChatEntryManager instance;
    /**
     * Replaced whole by reload() and clear(), never changed in place, so a copy taken earlier
     * stays consistent.
     */
    private List<ChatEntry> entries = new ArrayList<ChatEntry>();

    public static synchronized ChatEntryManager getInstance() {
        if (instance == null) {
            instance = new ChatEntryManager();
        }
        return instance;
    }

    public synchronized void reload() {
        AppPreferences store = AppPreferences.getInstance();
        List<ChatEntry> list = new ArrayList<ChatEntry>();
        Set<String> seen = new HashSet<String>();
        for (Friend f : store.getFriends()) {
            if (f.isIs_entry_delete()) {
                // A deleted entry's uid is not added to seen, so if that uid is also a recent chat
                // it comes back as a row without a friend, which counts as a stranger.
                continue;
            }
            seen.add(f.getUid());
            list.add(build(store, f.getUid(), f, f.getActive_time()));
        }
        for (String uid : store.getRecents()) {
            // add() returns false for a uid already taken from the friends, so each uid gives one
            // row.
            if (seen.add(uid)) {
                Long t = store.getRecent(uid);
                // A recent chat with no stored time gets 0 and sorts last unless its last message
                // is newer.
                list.add(build(store, uid, null, t == null ? 0 : t));
            }
        }
        Collections.sort(list, new Comparator<ChatEntry>() {
            @Override
            public int compare(ChatEntry a, ChatEntry b) {
                // Descending by time; Collections.sort is stable, so rows with equal times keep
                // their order, friends before recent chats: times 5, 9, 9 sort to 9, 9, 5.
                return a.getTime() == b.getTime() ? 0 : (a.getTime() > b.getTime() ? -1 : 1);
            }
        });
        entries = list;
    }

    private static ChatEntry build(AppPreferences store, String uid, Friend f, long time) {
        MsgBean last = store.getLastMessage(uid);
        if (last != null) {
            // The row's time is the later stamp: active time 100 and a last message made at 250
            // give 250.
            time = Math.max(time, last.getMsg_make_time());
        }
        return new ChatEntry(uid, f, store.getUserInformation(uid), last, store.getMessageCount(uid, true), time);
    }

    /** Every entry. */
    public synchronized List<ChatEntry> getEntries() {
        return new ArrayList<ChatEntry>(entries);
    }

    /**
     * The friends' entries, and in the place of the newest stranger's chat one entry ("-2") for all of them;
     * first, once the user's moments got likes (unread ones, or a kept list of them), the likes' entry ("-1").
     */
    public synchronized List<ChatEntry> getChatEntries() {
        List<ChatEntry> list = new ArrayList<ChatEntry>();
        ChatEntry newest = null;
        int at = 0, unread = 0;
        // entries is sorted newest first, so the first stranger met is the newest one, and at is
        // where its row would have stood among the friends.
        for (ChatEntry e : entries) {
            if (!e.isStranger()) {
                list.add(e);
            } else {
                if (newest == null) {
                    newest = e;
                    at = list.size();
                }
                unread += e.getUnreadCount();
            }
        }
        if (newest != null) {
            // Example: A friend at 9, S1 at 8, B friend at 7, S2 at 5 gives A, then "-2" carrying
            // S1's message, time 8 and S1's plus S2's unread, then B.
            list.add(at, new ChatEntry("-2", null, null, newest.getLastMessage(), unread, newest.getTime()));
        }
        PrefsManager prefs = PrefsManager.getInstance();
        int praises = prefs.getInt("KEY_NOREAD_PRAISE_NUM");
        // The likes row is added at the top with time 0 when there are unread praises or the kept
        // praise list for the current uid is not empty.
        if (praises > 0 || prefs.getString("KEY_PRAISES_" + prefs.getString("KEY_UID")).length() > 0) {
            list.add(0, new ChatEntry("-1", null, null, null, praises, 0));
        }
        return list;
    }

    /** The entries of people who are no friends. */
    public synchronized LinkedList<ChatEntry> getStrangerEntries() {
        LinkedList<ChatEntry> list = new LinkedList<ChatEntry>();
        for (ChatEntry e : entries) {
            if (e.isStranger()) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized void clear() {
        entries = new ArrayList<ChatEntry>();
    }
}
