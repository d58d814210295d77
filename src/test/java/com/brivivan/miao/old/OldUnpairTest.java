/*
 * Ends a match in the older app in two ways, a long press in the entry screen's chat list and an
 * open chat's menu, then checks the stub server's store, the local friend list and the chat list.
 * chatsWithMatch sets up the pair, opens the chat tab and waits until her row shows and the old IM
 * server sees me online. Rows are found by uid through OldChatTest's helpers, and "-2" is the uid
 * the strangers' row is looked up by. Each dialog step clicks text in the latest dialog, so the
 * steps must run in the order shown.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.MessageActivity;
import com.brivivan.miao.activity.StrangerListActivitv;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Ending a match from the chat list; what the other one writes afterwards is a stranger's message. */
public class OldUnpairTest extends OldScreenTestCase {

    /** Me, matched with her and logged in, on the entry screen's chat list once her row is there. */
    private MainActivity chatsWithMatch(Store.User me, Store.User her) throws Exception {
        matched(me, her);
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.chat_layout).performClick();
        // Waiting for the IM connection as well matters in the first test, where her later message
        // has to arrive over it.
        waitFor(() -> OldChatTest.rowOf(OldChatTest.chats(main), String.valueOf(her.uid)) >= 0 && server.oldIm.isOnline(me.uid));
        return main;
    }

    @Test
    public void unpairedChatsComeBackUnderStrangers() throws Exception {
        Store.User me = person("13800000411", "小明", "1");
        Store.User her = person("13800000412", "小红", "2");
        MainActivity main = chatsWithMatch(me, her);
        String uid = String.valueOf(her.uid);

        // a long press on her row: 解除配对, a reason, confirmed
        ListView list = OldChatTest.chats(main);
        int at = OldChatTest.rowOf(list, uid);
        // The list's long-click listener is called directly with the row's view, position and id,
        // just as a long press would pass them.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, list.getAdapter().getItemId(at));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除配对").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "聊不来").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定解除").performClick();
        // The test waits both for the server's match to be gone and for her row to leave the list.
        waitFor(() -> !server.store.matched(me.uid, her.uid) && OldChatTest.rowOf(OldChatTest.chats(main), uid) < 0);
        // the server's notice of it (friend list version 2) stores her no more: no strangers' row before she writes
        waitFor(() -> PrefsManager.getInstance().getInt("KEY_FRIEND_VER") == 2 && AppPreferences.getInstance().getFriend(uid) == null);
        // With no friend entry and no message from her yet, no strangers' row appears.
        assertFalse(OldChatTest.rowOf(OldChatTest.chats(main), "-2") >= 0);

        // she writes anyway: the chat list gathers it under the strangers' row
        try (OldImTest.Peer peer = new OldImTest.Peer(server.oldIm.port(), uid, server.store.newToken(her))) {
            // A SEND_MSG to my uid is sent over the old IM port under her uid and token, as she
            // would send it.
            peer.send(new JSONObject().put("cmd", "SEND_MSG").put("seq", 1).put("type", 1).put("text", "还在吗")
                    .put("mkey", "1700000000000").put("uids", new JSONArray().put(String.valueOf(me.uid))));
            waitFor(() -> OldChatTest.rowOf(OldChatTest.chats(main), "-2") >= 0);
        }
        ListView chats = OldChatTest.chats(main);
        int row = OldChatTest.rowOf(chats, "-2");
        // Her message does not bring back her own row; it shows only under the strangers' row.
        assertFalse(OldChatTest.rowOf(chats, uid) >= 0);
        // Drains the intents already queued, so awaitStarted below returns the one the row click
        // starts.
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }
        chats.performItemClick(chats.getChildAt(row), row, chats.getAdapter().getItemId(row));
        Intent strangers = awaitStarted();
        assertEquals(StrangerListActivitv.class.getName(), target(strangers));
        StrangerListActivitv screen = Robolectric.buildActivity(StrangerListActivitv.class, strangers).setup().get();
        ListView shown = ((PullToRefreshListView) screen.findViewById(R.id.starangerlist)).getRefreshableView();
        // Index getHeaderViewsCount() is the first real entry, because the pull-to-refresh list's
        // adapter counts its header views as items.
        Object first = shown.getAdapter().getItem(shown.getHeaderViewsCount());
        assertEquals(uid, ((ChatEntry) first).getUid());
        assertEquals("还在吗", ((ChatEntry) first).getLastMessage().getMsg_text());
    }

    @Test
    public void unpairFromTheChatScreensMenu() throws Exception {
        Store.User me = person("13800000413", "小明", "1");
        Store.User her = person("13800000414", "小红", "2");
        MainActivity main = chatsWithMatch(me, her);
        String uid = String.valueOf(her.uid);
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }
        ListView list = OldChatTest.chats(main);
        int row = OldChatTest.rowOf(list, uid);
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, awaitStarted()).setup().get();

        // the chat's menu: 解除配对, a reason, confirmed
        chat.findViewById(R.id.jubaomenu).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除配对").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "聊不来").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定解除").performClick();
        // The chat screen finishes once the server has dropped the match.
        waitFor(() -> !server.store.matched(me.uid, her.uid) && finishing(chat));
        // Her local friend entry is removed as well.
        assertNull(AppPreferences.getInstance().getFriend(uid));
    }
}
