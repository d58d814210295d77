package com.brivivan.miao.model;

import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.UserInformation;

/**
 * One row of the chat list: a friend (a mutual match) or a stranger with recent messages, with the
 * newest message and the unread count.
 */
public class ChatEntry {
    private final String uid;
    private final Friend friend;
    private final UserInformation info;
    private final MsgBean lastMessage;
    private final int unreadCount;
    private final long time;

    public ChatEntry(String uid, Friend friend, UserInformation info, MsgBean lastMessage, int unreadCount, long time) {
        this.uid = uid;
        this.friend = friend;
        this.info = info;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public Friend getFriend() {
        return friend;
    }

    public UserInformation getInfo() {
        return info;
    }

    public MsgBean getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTime() {
        return time;
    }

    /** Not a mutual match (ftype 2): a stored chat partner the user is not paired with is a stranger too. */
    public boolean isStranger() {
        return friend == null || friend.getFtype() != 2;
    }

    /** The alias given to the friend, else the nickname, else the uid; "-1" is the likes received, "-2" gathers the strangers' chats. */
    public String getName() {
        if ("-1".equals(uid)) {
            return "赞";
        }
        if ("-2".equals(uid)) {
            return "陌生人消息";
        }
        if (friend != null && friend.getAlias() != null && friend.getAlias().length() > 0) {
            return friend.getAlias();
        }
        if (info != null && info.getNickname() != null && info.getNickname().length() > 0) {
            return info.getNickname();
        }
        return uid;
    }
}
