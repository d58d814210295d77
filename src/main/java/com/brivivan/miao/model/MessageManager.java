package com.brivivan.miao.model;

import com.brivivan.miao.db.AppPreferences;

/**
 * Unread counts and stranger chats of the older screens.
 */
public class MessageManager {
    private static MessageManager instance;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /** Unread messages from uid, or from everyone when uid is null. */
    public int getUnreadCount(String uid) {
        if (uid == null) {
            return AppPreferences.getInstance().getUnreadCount();
        }
        return AppPreferences.getInstance().getMessageCount(uid, true);
    }

    /** Opening a chat with a stranger makes it a recent chat. */
    public void openStrangerChat(String uid) {
        if (AppPreferences.getInstance().getFriend(uid) == null) {
            AppPreferences.getInstance().saveRecent(uid, System.currentTimeMillis());
        }
    }
}
