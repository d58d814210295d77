/*
 * Turns chat events, sent as Message codes to a handler on the main thread, into store updates, a
 * rebuilt chat list and ObserverCenter notifications. A producer takes the handler from
 * getHandler() (UiHandlerHolder hands out the same one) and posts a code with its payload;
 * handle() updates AppPreferences, calls refresh() so ChatEntryManager rebuilds its snapshot, and
 * then publishes filter-named events. load(uid) has to run first, because it binds the store to
 * the user before the first rebuild. The single instance also keeps the chat on screen, which
 * makes its incoming messages read, and the set of uids in text mode.
 */
package com.brivivan.miao.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.LikeMeNumBean;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.NoreadPraiseNumBean;
import com.brivivan.miao.bean.tcp.receiver.FollowChangeResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.PrefsManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Chat data of the older screens. Its handler (main thread) takes the changes and tells the
 * screens through ObserverCenter:
 * 2 received message (MsgBean), 7 friend change (FollowChangeData), 10 message stored for
 * sending (MsgBean), 11 unread praises, 12 message send state changed (MsgBean), 13 friends or
 * messages changed, 14 likes count.
 */
public class ChatDataHelper {
    /**
     * These are the msg.what codes that handle() switches on; any other code falls to the default
     * branch and is dropped.
     */
    public static final int MSG_RECEIVED = 2;
    public static final int FOLLOW_CHANGED = 7;
    public static final int MSG_STORED = 10;
    public static final int PRAISE_NUM = 11;
    public static final int MSG_STATE = 12;
    public static final int ENTRIES_CHANGED = 13;
    public static final int LIKE_ME_NUM = 14;

    private static ChatDataHelper instance;
    private final Handler handler;
    private String uid;
    private String currentChat;
    private final Set<String> textMode = new HashSet<String>();

    /**
     * Created on first use; synchronized, so threads that race on the first call still get one
     * shared instance and one shared handler.
     */
    public static synchronized ChatDataHelper getInstance() {
        if (instance == null) {
            instance = new ChatDataHelper();
        }
        return instance;
    }

    private ChatDataHelper() {
        // Bound to the main looper, so handle() and every publish it makes run on the main thread,
        // whatever thread sent the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    /** Loads the chat list of the logged-in user. */
    public void load(String uid) {
        this.uid = uid;
        // The store must be bound to this uid before refresh(), because ChatEntryManager.reload()
        // reads the friends, recent chats and messages out of it.
        AppPreferences.getInstance().init(MiaoApplication.getInstance(), uid);
        refresh();
    }

    /** Rebuilds the chat list from the store. */
    public static void refresh() {
        // Replaces ChatEntryManager's snapshot; the getters there hand out copies of the new list
        // only after this returns.
        ChatEntryManager.getInstance().reload();
    }

    public static void loadChatEntries() {
        refresh();
    }

    /** The chat on screen; its messages count as read. null when none. */
    public void setCurrentChat(String uid) {
        // Passing null clears the chat on screen and marks nothing read; after that no incoming
        // message is marked read as it arrives.
        currentChat = uid;
        if (uid != null) {
            AppPreferences.getInstance().markMessagesRead(uid);
        }
    }

    public boolean isTextMode(String uid) {
        return textMode.contains(uid);
    }

    /**
     * A per-uid flag; adding the same uid twice or removing a missing one leaves the set
     * unchanged.
     */
    public void setTextMode(String uid, boolean text) {
        if (text) {
            textMode.add(uid);
        } else {
            textMode.remove(uid);
        }
    }

    private static void publish(Object data, String filter) {
        ObserverCenter.getInstance().notifyObservers(data, new ObserverFilter(filter));
    }

    /** A new match (ftype 2) is told with its profile, for the banner's name and photo. */
    private static void newMatch(Friend f) {
        if (f.getFtype() == 2) {
            f.setUinfo(AppPreferences.getInstance().getUserInformation(f.getUid()));
            publish(f, "FILTER_NEW_MUTUAL_MATCH");
        }
    }

    private void publishUnread() {
        // A null uid makes MessageManager return the store's total unread count over all chats.
        publish(MessageManager.getInstance().getUnreadCount(null), "FILTER_USER_UNREADMSG_NUM");
    }

    void handle(Message msg) {
        switch (msg.what) {
            case MSG_RECEIVED: {
                MsgBean m = (MsgBean) msg.obj;
                // Only a message from the chat on screen that has a local_id marks that chat read;
                // a message from anyone else stays unread.
                if (m.getSender_uid() != null && m.getSender_uid().equals(currentChat) && m.getLocal_id() != null) {
                    AppPreferences.getInstance().markMessagesRead(currentChat);
                }
                // A sender with no friend record becomes a recent chat stamped with the message's
                // make time, so reload() gives it a row.
                if (AppPreferences.getInstance().getFriend(m.getSender_uid()) == null) {
                    AppPreferences.getInstance().saveRecent(m.getSender_uid(), m.getMsg_make_time());
                }
                // The list is rebuilt before the three events go out, so observers that read
                // ChatEntryManager see the new message and counts.
                refresh();
                publish(m, "FILTER_TCP_RECEIVE_MSG");
                publishUnread();
                publish(null, "FILTER_CHATENTRYLIST_CHANGE");
                break;
            }
            case FOLLOW_CHANGED: {
                FollowChangeResponse.FollowChangeData d = (FollowChangeResponse.FollowChangeData) msg.obj;
                // only a new match stores one not stored (a match ended here is gone already)
                if (d.getUid() != null && (d.getFtype() == 2 || AppPreferences.getInstance().getFriend(d.getUid()) != null)) {
                    // An existing record is updated in place; an unknown uid, which at this point
                    // is always a new match, starts as an unread friend.
                    Friend f = AppPreferences.getInstance().getFriend(d.getUid());
                    if (f == null) {
                        f = new Friend(d.getUid());
                        f.setIs_read(false);
                    }
                    f.setFtype(d.getFtype());
                    f.setTimeline(d.getTimeline());
                    // The active time is set to now; build() takes the later of this and the last
                    // message time, so the row sorts to the top.
                    f.setActive_time(System.currentTimeMillis());
                    AppPreferences.getInstance().saveFriend(f);
                    final Friend friend = f;
                    // Without a stored profile the new-match event waits for the fetch, so its
                    // banner can show the name and photo.
                    if (AppPreferences.getInstance().getUserInformation(d.getUid()) == null) {
                        // a new friend's profile: fetched, then the chat list shows it (and a new match is told)
                        com.brivivan.miao.utils.ViewUtils.updateUserInfo(MiaoApplication.getInstance(), d.getUid() + "_0",
                                new com.brivivan.miao.utils.ResponseCallback() {
                                    @Override
                                    public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse r, String... args) {
                                        // Posting ENTRIES_CHANGED routes the rebuild back through
                                        // handle() on the main thread once the profile is stored.
                                        getHandler().sendEmptyMessage(ENTRIES_CHANGED);
                                        newMatch(friend);
                                    }

                                    // On failure the friend stays stored without a profile, no
                                    // new-match event is sent, and the list is not rebuilt again.
                                    @Override
                                    public void onFailed(String error) {
                                    }
                                });
                    } else {
                        newMatch(f);
                    }
                }
                // This runs for ignored changes too, such as a null uid or a non-match for someone
                // not stored.
                refresh();
                publish(null, "FILTER_CHATENTRYLIST_CHANGE");
                break;
            }
            case MSG_STORED: {
                MsgBean m = (MsgBean) msg.obj;
                // Sending counts as user activity, and UiHandlerHolder keeps the time of it.
                UiHandlerHolder.getInstance().setLastActiveTime(System.currentTimeMillis());
                if (m.getRecvr_uid() != null) {
                    // Every receiver gets today's time: a stranger as a recent chat, a friend
                    // through updateFriendInfo; both rows then sort to the top.
                    for (String r : m.getRecvr_uid()) {
                        if (AppPreferences.getInstance().getFriend(r) == null) {
                            AppPreferences.getInstance().saveRecent(r, System.currentTimeMillis());
                        } else {
                            AppPreferences.getInstance().updateFriendInfo(r, System.currentTimeMillis(), null, null, null, null, null);
                        }
                    }
                }
                refresh();
                publish(null, "FILTER_CHATENTRYLIST_CHANGE");
                break;
            }
            case PRAISE_NUM: {
                NoreadPraiseNumBean b = (NoreadPraiseNumBean) msg.obj;
                // Stored because ChatEntryManager.getChatEntries() reads KEY_NOREAD_PRAISE_NUM to
                // decide whether the "-1" likes row is shown; the list-change event makes screens
                // redraw it.
                PrefsManager.getInstance().putInt("KEY_NOREAD_PRAISE_NUM", b.getNum());
                publish(b, "FILTER_NOREAD_PRAISE_NUM");
                publish(null, "FILTER_CHATENTRYLIST_CHANGE");
                break;
            }
            case MSG_STATE:
                // Only forwarded: the send state does not change the chat list, so nothing is
                // rebuilt.
                publish(msg.obj, "FILTER_MSG_STATE_CHANGE");
                break;
            case ENTRIES_CHANGED:
                // The unread total is published again, since the rebuild may have added a friend
                // with unread messages.
                refresh();
                publishUnread();
                publish(null, "FILTER_CHATENTRYLIST_CHANGE");
                break;
            case LIKE_ME_NUM: {
                LikeMeNumBean b = (LikeMeNumBean) msg.obj;
                MiaoApplication.getInstance().setActiveCount(b.getNum());
                publish(b, "FILTER_LIKE_ME_NUM");
                break;
            }
            default:
                break;
        }
    }
}
