/*
 * Checks text chat end to end, with the server and with ImPeer connected as the peer. A typed text
 * must reach the peer and turn to state 2. Feedback from the settings must be stored under user id
 * 10000. A received message must appear in the recent list with one unread, and that unread must
 * clear when its chat opens. Every check polls with waitFor, because sending and receiving are
 * asynchronous.
 */
package com.brivivan.miao.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.settings.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ImTestCase {

    /** A text typed in the chat goes out as 513 and is stored as sent once the server acks it. */
    @Test
    public void textIsSentAndTurnsSent() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        // The peer connection is opened before the chat, and try-with-resources closes it even
        // when an assertion fails.
        try (ImPeer p = new ImPeer(server, peer.uid)) {
            MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent()
                    .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();
            ((EditText) chat.findViewById(R.id.et_msg)).setText("晚上好");
            chat.findViewById(R.id.send_btn).performClick();
            waitFor(() -> history(me, peer).size() == 1 && history(me, peer).get(0).getMessageState() == 2);
            assertEquals(1, server.im.sessions().frames(513));
            // The peer counts the 643 frames it received; that body parses as a UserChatRecvRes
            // whose first message must carry the typed text.
            waitFor(() -> p.count(643) == 1);
            assertEquals("晚上好", MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0).getText());
        }
    }

    /** Feedback written in the settings' feedback chat goes to the system account and is stored as sent. */
    @Test
    public void feedbackFromTheSettingsIsSent() throws Exception {
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_suggestion).performClick();
        // The feedback entry starts the chat screen with its own intent, so the test sets no
        // extras here.
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.et_msg)).setText("希望增加夜间模式");
        chat.findViewById(R.id.send_btn).performClick();
        MsgDBHelper db = MsgDBHelper.instance(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            // The feedback chat's peer is expected to be id 10000, so its history is read with
            // that id and must hold one message in state 2.
            List<MessageEntity> sent = db.getHistoryMsg(String.valueOf(me.uid), 10000, 1, 0, 30, 0);
            return sent.size() == 1 && sent.get(0).getMessageState() == 2;
        });
    }

    /** A received message is stored, listed with an unread count, and read when its chat opens. */
    @Test
    public void receivedMessageIsListedUnreadThenRead() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        MainActivity home = startHome(me);
        try (ImPeer p = new ImPeer(server, peer.uid)) {
            p.say(me.uid, "m1", "在干嘛");
            waitFor(() -> history(me, peer).size() == 1);
            ListView list = (ListView) home.findViewById(R.id.ContactListView);
            // The list is expected to hold two rows, and the peer's conversation is read at
            // position 1.
            waitFor(() -> list.getAdapter().getCount() == 2);
            RecentContact row = (RecentContact) list.getAdapter().getItem(1);
            assertEquals("" + peer.uid, row.getUserId());
            assertEquals(1, row.getUnReadCount());
            assertEquals(1, IMRecentSessionManager.instance().getTotalUnreadMsgCnt());

            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent open = nextStarted();
            assertEquals(MessageActivity.class.getName(), target(open));
            Robolectric.buildActivity(MessageActivity.class, open).setup();
            // Opening the chat must turn the stored message to state 3 and bring the total unread
            // count down to 0.
            waitFor(() -> history(me, peer).get(0).getMessageState() == 3);
            assertEquals(0, IMRecentSessionManager.instance().getTotalUnreadMsgCnt());
            // The server must also count one 517 frame from the app, while the peer still has
            // exactly one 643 frame.
            waitFor(() -> server.im.sessions().frames(517) == 1 && p.count(643) == 1);
        }
    }
}
