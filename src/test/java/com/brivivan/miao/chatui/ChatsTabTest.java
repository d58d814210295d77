/*
 * Drives the Chats tab end to end against the stub server and IM peers. Matches are made by
 * recording mutual swipes of value 1 in the stub store. `ImPeer` objects stand in for the other
 * user's IM client: they send messages and count the frames they receive by type. Each test then
 * reads the screen through the activity's views. `matchAll` sets the shared user fields, and
 * `openChatsTab` expects them to be set already.
 */
package com.brivivan.miao.chatui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.service.ChujianIMService;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.dialog.DialogMatch;
import com.brivivan.miao.ui.fragment.SwipeCardFragment;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.utils.SPUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatsTabTest extends ImTestCase {

    /**
     * Set either by `matchAll` or at the start of a test: `chatted` is the match who writes to me,
     * `fresh` the one still waiting for a greeting.
     */
    private Store.User me, chatted, fresh;

    /** Two matches of mine: 小红 has written to me while I was away, 小兰 is still to be greeted. */
    private MainActivity openChatsTab(ImPeer red) throws Exception {
        // The message is sent before the home screen starts, so the app must fetch it on opening
        // rather than receive it live.
        red.say(me.uid, "m1", "在吗");
        // Waits for one frame of type 641 at the peer, so the message has gone through the server
        // before the app is started.
        waitFor(() -> red.count(641) == 1);
        return startHome(me);
    }

    /**
     * Both swipes carry value 1 in each direction, so both users count as matched with me;
     * `signIn` runs after the other users exist.
     */
    private void matchAll() {
        chatted = user("13800000002", "pw", "小红");
        fresh = user("13800000003", "pw", "小兰");
        me = signIn("13800000001", "我");
        for (Store.User u : new Store.User[]{chatted, fresh}) {
            server.store.swipe(me, u, 1);
            server.store.swipe(u, me, 1);
        }
    }

    private RecyclerView greets(MainActivity home) {
        return (RecyclerView) home.findViewById(R.id.greet_list);
    }

    /** On the home screen's deck, where hers is the one card, I like her. */
    private void likeTheOneCard(MainActivity home) throws Exception {
        View deck = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof SwipeCardFragment) deck = f.getView();
        Adapter cards = ((SwipeFlingAdapterView) deck.findViewById(R.id.view_card_stack)).getAdapter();
        // Waits for the deck to hold exactly one card, so the like lands on her card and not on an
        // empty stack.
        waitFor(() -> cards.getCount() == 1);
        deck.findViewById(R.id.like_button).performClick();
    }

    /** My like back makes a match; the server tells both sides over IM: my home screen shows the match, hers gets a notice. */
    @Test
    public void aLikeBothWaysIsToldOverIm() throws Exception {
        chatted = user("13800000002", "pw", "小红");
        me = signIn("13800000001", "我");
        // Only she has liked me so far, so my like is the one that completes the match.
        server.store.swipe(chatted, me, 1);
        // Marks the four first-use guides as seen so none of them covers the deck.
        for (String seen : new String[]{"isFirst_in", "isFirst_left", "isFirst_right", "isFirst_top"}) SPUtils.putBoolean(seen, false);
        // Fakes a task list whose top activity is the home screen, so any code that asks
        // `ActivityManager` for the top task sees the app in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        try (ImPeer red = new ImPeer(server, chatted.uid)) {
            MainActivity home = startHome(me);
            likeTheOneCard(home);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogMatch);
            String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_match_people_tv)).getText().toString();
            assertTrue(shown, shown.contains("小红"));
            waitFor(() -> red.count(643) == 1);
            // The frame body parses as a `UserChatRecvRes`, and the notice is its first message.
            MessageInfo.UserChat notice = MessageInfo.UserChatRecvRes.parseFrom(red.body(643)).getMsgs(0);
            assertEquals(General.EChatType.ECT_SYSTEM, notice.getChatType());
            // The notice text is JSON whose `text` field is itself a JSON string, hence the two
            // parses; `oid` must be my uid as a string, and `match` must be 1.
            JSONObject match = new JSONObject(new JSONObject(notice.getText()).getString("text"));
            assertEquals(String.valueOf(me.uid), match.getString("oid"));
            assertEquals(1, match.getInt("match"));
        }
    }

    /** My like back makes a match; the new match's chat opens on the match card with her name. */
    @Test
    public void matchCardInHerChatShowsHerName() throws Exception {
        chatted = user("13800000002", "pw", "小红");
        me = signIn("13800000001", "我");
        server.store.swipe(chatted, me, 1);
        for (String seen : new String[]{"isFirst_in", "isFirst_left", "isFirst_right", "isFirst_top"}) SPUtils.putBoolean(seen, false);
        MainActivity home = startHome(me);
        likeTheOneCard(home);
        RecyclerView greetList = greets(home);
        waitFor(() -> greetList.getAdapter().getItemCount() == 1);
        // A `RecyclerView` creates no child views until it is measured and laid out, so without
        // these two calls `getChildAt(0)` would be null.
        greetList.measure(0, 0);
        greetList.layout(0, 0, 1000, 200);
        greetList.getChildAt(0).performClick();
        // The row click starts the chat; `nextStarted` returns that intent, and the activity is
        // built from it so it opens on her session.
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, nextStarted()).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        // The list's adapter wraps header views, so the inner adapter is used to reach data
        // position 0, the match card.
        View card = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        String name = ((TextView) card.findViewById(R.id.msg_match_item_name)).getText().toString();
        assertTrue(name, name.startsWith("小红,"));
    }

    /** The match list loads; the one who wrote is listed by name with an unread dot that shows, the other waits to be greeted. */
    @Test
    public void matchListLoadsWithNamesAndUnread() throws Exception {
        matchAll();
        try (ImPeer red = new ImPeer(server, chatted.uid)) {
            MainActivity home = openChatsTab(red);
            ListView list = (ListView) home.findViewById(R.id.ContactListView);
            // Waits for two entries, with the entry at position 1 carrying one unread message from
            // her; the count alone could pass before the unread count is set.
            waitFor(() -> list.getAdapter().getCount() == 2
                    && ((RecentContact) list.getAdapter().getItem(1)).getUnReadCount() == 1);
            RecentContact row = (RecentContact) list.getAdapter().getItem(1);
            assertEquals("小红", row.getName());
            View shown = list.getAdapter().getView(1, null, list);
            assertEquals("小红", ((TextView) shown.findViewById(R.id.contact_name)).getText().toString());
            View dot = shown.findViewById(R.id.message_count_notify);
            assertEquals(View.VISIBLE, dot.getVisibility());
            // Measuring shows the dot really takes space and has a background, not just a
            // `VISIBLE` flag.
            shown.measure(0, 0);
            assertTrue(dot.getMeasuredWidth() > 0 && dot.getBackground() != null);
            RecyclerView greetList = greets(home);
            // Only the match who has not written stays in the greet list; the one who wrote has
            // moved to the chat list.
            assertEquals(1, greetList.getAdapter().getItemCount());
            greetList.measure(0, 0);
            greetList.layout(0, 0, 1000, 200);
            assertEquals("小兰", ((TextView) greetList.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        }
    }

    /** A contact stored while the Chats tab was closed has no name yet; opening the tab fills it in (im/users_info). */
    @Test
    public void namesFillInWhenTheTabOpens() throws Exception {
        matchAll();
        try (ImPeer red = new ImPeer(server, chatted.uid)) {
            red.say(me.uid, "m1", "在吗");
            // Starts the IM service on its own, with no Chats tab open, so the contact is stored
            // from IM data alone.
            Robolectric.buildService(ChujianIMService.class).create().startCommand(0, 1);
            waitFor(() -> history(me, chatted).size() == 1);
            assertNull(IMRecentSessionManager.instance().findRecentContact("" + chatted.uid).getName());

            // Opens the home screen without the `fromSplash` extra.
            MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ListView list = (ListView) home.findViewById(R.id.ContactListView);
            // Waits until position 1 carries her name, which opening the tab fills in.
            waitFor(() -> list.getAdapter().getCount() == 2
                    && "小红".equals(((RecentContact) list.getAdapter().getItem(1)).getName()));
            assertEquals(1, ((RecentContact) list.getAdapter().getItem(1)).getUnReadCount());
        }
    }

    /** Saying hi to a new match sends one of the greeting texts to her and uses up one greeting. */
    @Test
    public void sayHiToGreetContact() throws Exception {
        matchAll();
        try (ImPeer blue = new ImPeer(server, fresh.uid)) {
            MainActivity home = startHome(me);
            RecyclerView greetList = greets(home);
            // Nobody has written yet, so both matches wait in the greet list.
            waitFor(() -> greetList.getAdapter().getItemCount() == 2);
            greetList.measure(0, 0);
            greetList.layout(0, 0, 1000, 200);
            // Her position is looked up in the manager's greet list instead of assumed; after
            // layout the child views follow the same order.
            RecentContact blueRow = IMRecentSessionManager.instance().findGreetContact("" + fresh.uid);
            int at = IMRecentSessionManager.instance().getGreetList().indexOf(blueRow);
            greetList.getChildAt(at).findViewById(R.id.tv_diamond).performClick();
            waitFor(() -> blue.count(643) == 1);
            String text = MessageInfo.UserChatRecvRes.parseFrom(blue.body(643)).getMsgs(0).getText();
            assertTrue(Arrays.asList(home.getResources().getStringArray(R.array.say_greet)).contains(text));
            // One greeting used leaves 4 on my user in the store.
            assertEquals(4, me.hiLeft);
        }
    }

    /** A long press on a chat offers to end the match; confirming unmatches on the server and deletes the chat. */
    @Test
    public void unmatchAndDelete() throws Exception {
        matchAll();
        try (ImPeer red = new ImPeer(server, chatted.uid)) {
            MainActivity home = openChatsTab(red);
            ListView list = (ListView) home.findViewById(R.id.ContactListView);
            waitFor(() -> list.getAdapter().getCount() == 2 && history(me, chatted).size() == 1);
            // Calls the long-click listener directly on position 1, her row.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
            Dialog menu = ShadowDialog.getLatestDialog();
            ListView items = (ListView) menu.findViewById(R.id.dialog_context_list);
            // The first menu entry is the one that ends the match.
            items.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_ok).performClick();
            waitFor(() -> !server.store.matched(me.uid, chatted.uid) && list.getAdapter().getCount() == 1);
            // Exactly one frame of type 514 across the server's IM sessions.
            assertEquals(1, server.im.sessions().frames(514));
            assertEquals(0, history(me, chatted).size());
            assertNull(IMRecentSessionManager.instance().findRecentContact("" + chatted.uid));
        }
    }
}
