/*
 * Tests searching the chat list, using ImTestCase's server, its IM connection and the ImPeer
 * helper. A match between two users is made directly in the server's store. The other user's
 * ImPeer then sends a message, so the signed-in user has a chat. The test searches part of that
 * user's name from the home screen and checks that picking the result opens the conversation with
 * the right user.
 */
package com.brivivan.miao.shop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.home.SearchActivity;
import com.brivivan.miao.ui.msg.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchContactsTest extends ImTestCase {

    /** From the chat list's search bar, typing part of a name finds that chat, and it opens the conversation. */
    @Test
    public void searchAChatByName() throws Exception {
        Store.User red = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        // Each user swipes the other, which makes the two a match on the server.
        server.store.swipe(me, red, 1);
        server.store.swipe(red, me, 1);
        try (ImPeer peer = new ImPeer(server, red.uid)) {
            // The peer writes first, so a chat with 小红 exists before home loads.
            peer.say(me.uid, "m1", "在吗");
            waitFor(() -> peer.count(641) == 1);
            MainActivity home = startHome(me);
            ListView chats = (ListView) home.findViewById(R.id.ContactListView);
            // The list holds two rows, with the chat with 小红 expected at position 1.
            waitFor(() -> chats.getAdapter().getCount() == 2
                    && "小红".equals(((RecentContact) chats.getAdapter().getItem(1)).getName()));
            home.findViewById(R.id.chat_list_header_layout).performClick();
            Intent open = nextStarted();
            while (open != null && !SearchActivity.class.getName().equals(target(open))) open = nextStarted();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
            ListView found = (ListView) search.findViewById(R.id.search_list);
            ((EditText) search.findViewById(R.id.search_input)).setText("红");
            waitFor(() -> found.getAdapter().getCount() == 1);
            assertEquals("小红", ((RecentContact) found.getAdapter().getItem(0)).getName());
            found.performItemClick(null, 0, 0);
            Intent chat = nextStarted();
            assertEquals(MessageActivity.class.getName(), target(chat));
            // Both sides go through String.valueOf, so the check holds whether the extra is a
            // number or a string.
            assertEquals(String.valueOf(red.uid), String.valueOf(chat.getSerializableExtra("userId")));
        }
    }
}
