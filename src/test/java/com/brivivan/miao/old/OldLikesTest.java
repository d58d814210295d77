/*
 * Posts a moment for one user over the stub HTTP API, has a second user like it, and follows the
 * result on the first user's chat list. The like appears as a row with uid "-1" whose unread count
 * goes from no row to 1. Opening that row starts ZanListActivity with the count as an extra. After
 * the likes screen has loaded and the main screen resumes, the count is back at 0.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.ZanListActivity;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A like on one's moment: the chat server tells of it, the chat list shows it, its row opens the likes received. */
public class OldLikesTest extends OldScreenTestCase {

    /**
     * Yields -1 when there is no such row, keeping "no row" apart from "0 unread": before the like
     * it is -1, after it 1, after viewing 0.
     */
    private static int unread(ListView list) {
        int at = OldChatTest.rowOf(list, "-1");
        return at < 0 ? -1 : ((ChatEntry) list.getAdapter().getItem(at)).getUnreadCount();
    }

    @Test
    public void aLikeShowsInTheChatListAndOpensTheLikes() throws Exception {
        Store.User me = person("13800000421", "小明", "1");
        Store.User her = person("13800000422", "小红", "2");
        // The reply's raw JSON is reduced to the digits after "moment_id":, so a reply holding
        // "moment_id":42 gives "42".
        String moment = asClient(me, "/moment/send", "text=hi").replaceAll("(?s).*\"moment_id\":(\\d+).*", "$1");
        loggedIn(me);
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = shown.get();
        main.findViewById(R.id.chat_layout).performClick();
        waitFor(() -> OldChatTest.chats(main) != null && server.oldIm.isOnline(me.uid));
        assertEquals(-1, unread(OldChatTest.chats(main)));

        asClient(her, "/moment/praise", "moment_id=" + moment);
        waitFor(() -> unread(OldChatTest.chats(main)) == 1);
        ListView chats = OldChatTest.chats(main);
        int row = OldChatTest.rowOf(chats, "-1");
        assertEquals("赞", ((ChatEntry) chats.getAdapter().getItem(row)).getName());
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }
        chats.performItemClick(chats.getChildAt(row), row, chats.getAdapter().getItemId(row));
        Intent likes = awaitStarted();
        assertEquals(ZanListActivity.class.getName(), target(likes));
        // The unread count is passed as a string extra, "1" here.
        assertEquals("1", likes.getStringExtra("unread_zan_num"));

        // seen: back on the chat list, the row stays with none unread
        shown.pause();
        ZanListActivity zans = Robolectric.buildActivity(ZanListActivity.class, likes).setup().get();
        waitFor(() -> ((PullToRefreshListView) zans.findViewById(R.id.zanlist)).getRefreshableView().getAdapter() != null);
        shown.resume();
        waitFor(() -> unread(OldChatTest.chats(main)) == 0);
    }
}
