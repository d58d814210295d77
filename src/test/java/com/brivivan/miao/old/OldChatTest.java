/*
 * Exercises the older chat stack against the stub server's older IM service. chats finds the list
 * inside the main screen's fragment tagged "1", and rowOf finds a user's row by uid. They return
 * null and -1 until each part exists, so waitFor can poll them. The tests cover opening a match
 * and sending text, giving an alias and clearing the chat; paging 15 plus 5 older messages with a
 * drag; and the chat list title's pair count after a pause and resume.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.AliasActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.MessageActivity;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.fragment.MsgListFragment;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A match made on the match tab shows in the chat list; opened, opened, a text sent over the older chat connection, an alias given, and the chat cleared. */
public class OldChatTest extends OldScreenTestCase {

    static ListView chats(MainActivity main) {
        // Null while the fragment is not added or has no view, so polling callers never throw
        // before the tab is shown. The pull-to-refresh wrapper holds the real ListView.
        MsgListFragment list = (MsgListFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        return list == null || list.getView() == null ? null
                : ((PullToRefreshListView) list.getView().findViewById(R.id.chatlist)).getRefreshableView();
    }

    static int rowOf(ListView list, String uid) {
        // A null list makes the loop end at once, giving -1. Only ChatEntry items are compared.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatEntry && uid.equals(((ChatEntry) item).getUid())) return i;
        }
        return -1;
    }

    @Test
    public void openAMatchFromTheChatListSendTextAndGiveAnAlias() throws Exception {
        Store.User me = person("13800000101", "小明", "1");
        Store.User her = person("13800000102", "小红", "2");
        // The stub store records her swipe on me before login, so liking her back below completes
        // the match.
        server.store.swipe(her, me, 1);
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // she liked me: liking her back on the match tab makes the match the chat connection announces
        waitFor(() -> server.oldIm.isOnline(me.uid) && cards(main) != null && cards(main).getSelectedView() != null);
        cards(main).getTopCardListener().selectRight();
        // This switches the main screen to the chat list tab.
        main.findViewById(R.id.chat_layout).performClick();
        String uid = String.valueOf(her.uid);
        // the row is ready once her profile is fetched too
        waitFor(() -> rowOf(chats(main), uid) >= 0);
        waitFor(() -> AppPreferences.getInstance().getUserInformation(uid) != null);
        // Drains every queued start so that awaitStarted below returns the chat intent.
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }

        ListView list = chats(main);
        int row = rowOf(list, uid);
        // getChildAt(row) takes the row's view by adapter index, which holds while the list is
        // unscrolled.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        Intent chat = awaitStarted();
        assertEquals(MessageActivity.class.getName(), target(chat));
        assertEquals(uid, chat.getStringExtra("uid"));
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, chat).setup().get();
        ((EditText) screen.findViewById(R.id.textmsg)).setText("你好呀");
        screen.findViewById(R.id.sendtextmsg).performClick();
        // she is offline: the server keeps the message for her
        waitFor(() -> server.oldIm.keptFor(her.uid).toString().contains("你好呀"));

        // an alias for her, from the chat's menu
        AliasActivity alias = Robolectric.buildActivity(AliasActivity.class,
                new Intent(screen, AliasActivity.class).putExtra("EXTRA_UID", uid)).setup().get();
        ((EditText) alias.findViewById(R.id.alias)).setText("红红");
        alias.findViewById(R.id.next).performClick();
        waitFor(() -> finishing(alias));
        assertEquals("红红", AppPreferences.getInstance().getFriend(uid).getAlias());

        // a long press on her row offers to clear the chat
        assertEquals(1, AppPreferences.getInstance().getMessageCount(uid, false));
        int at = rowOf(list, uid);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, list.getAdapter().getItemId(at));
        // The dialog item is found by its text in the latest dialog's view tree.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空聊天记录").performClick();
        assertEquals(0, AppPreferences.getInstance().getMessageCount(uid, false));
    }

    @Test
    public void draggingDownAtTheTopOfAChatShowsItsOlderMessagesInOrder() throws Exception {
        Store.User me = person("13800000103", "小明", "1");
        Store.User her = person("13800000104", "小红", "2");
        matched(her, me);
        loggedIn(me);
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        String uid = String.valueOf(her.uid);
        waitFor(() -> AppPreferences.getInstance().getFriend(uid) != null && AppPreferences.getInstance().getUserInformation(uid) != null);
        Intent intent = new Intent().putExtra("uid", uid);
        MessageActivity first = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Twenty texts go out in order, numbered 1 to 20.
        for (int i = 1; i <= 20; i++) {
            ((EditText) first.findViewById(R.id.textmsg)).setText("第" + i + "条");
            first.findViewById(R.id.sendtextmsg).performClick();
        }
        waitFor(() -> server.oldIm.keptFor(her.uid).size() == 20); // all sent: she is offline, the server keeps them
        // opened again, the chat shows its newest 15; a slow drag down from its top row brings the 5 before them
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.msglist);
        // The pause lets the first page load, and setSelection(0) puts the top row in view so that
        // a downward drag starts the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Ten moves of 10 px each, 100 ms apart, take the finger from y = 100 to 200 over one
        // second. The release comes at the same y 100 ms later.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 100 + 10 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<String> texts = new ArrayList<>();
        // Only MsgBean items count as messages. All 20 must be present, oldest first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MsgBean) texts.add(((MsgBean) item).getMsg_text());
        }
        assertEquals(20, texts.size());
        for (int i = 0; i < 20; i++) assertEquals("第" + (i + 1) + "条", texts.get(i));
    }

    @Test
    public void theChatListTitleCountsOnePair() throws Exception {
        Store.User me = person("13800000103", "小明", "1");
        Store.User her = person("13800000104", "小红", "2");
        matched(me, her);
        loggedIn(me);
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.chat_layout).performClick();
        waitFor(() -> rowOf(chats(main), String.valueOf(her.uid)) >= 0);
        // away from the app and back: the title is counted again
        screen.pause().resume();
        // The title must show one pair after the recount.
        TextView title = (TextView) main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.title_tv);
        assertEquals("消息(1个配对)", title.getText().toString());
    }
}
