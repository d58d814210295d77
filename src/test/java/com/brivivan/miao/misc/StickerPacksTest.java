/*
 * Drives the sticker pack flow through Robolectric. A logged-in chat screen's settings tab starts
 * the pack list, and the test downloads both listed packs one at a time. It opens the first row's
 * detail, then drags the first pack below the second on the sort screen. Each screen is built by
 * hand from the intent its predecessor started, and results are passed back with receiveResult,
 * the sort screen's first, then the list's. The last check compares the database order with the
 * chat's sticker tab tags, which is how the screens are expected to stay in step.
 */
package com.brivivan.miao.misc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.msg.EmoticonSettingActivity;
import com.brivivan.miao.ui.msg.EmoticonSortActivity;
import com.brivivan.miao.ui.msg.EmotionDetailActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.widget.ProgressTextView;
import com.brivivan.miao.ui.widget.draglistview.DragSortListView;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sticker packs, from the chat's settings tab: the list from the server, downloading and unpacking, a pack's detail, reordering the chat's tabs. */
public class StickerPacksTest extends AccountTestCase {

    @Test
    public void listDownloadDetailReorder() throws Exception {
        // The peer only has to exist in the stub store. The session belongs to the second user,
        // whose uid keys every database query below.
        Store.User peer = user("13800000002", "pw", "小红");
        session(user("13800000001", "pw", "我"));
        String uid = SPUtils.Impl.getUid();
        EmoticonDao dao = new EmoticonDao(RuntimeEnvironment.getApplication());
        // The userId extra is a string, so the numeric uid is concatenated onto an empty string.
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent()
                .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();
        RadioGroup tabs = chat.findViewById(R.id.rg_emotion_group);
        // The settings tab is found by its tag, not its index, because downloaded packs add tabs
        // to the group.
        tabs.findViewWithTag("emoticon_setting").performClick();
        // waitForStart hands back the intent the chat started; building the activity from it is
        // what opens the list screen.
        Intent listIntent = waitForStart(EmoticonSettingActivity.class);
        EmoticonSettingActivity list = Robolectric.buildActivity(EmoticonSettingActivity.class, listIntent).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        // Rows arrive asynchronously from the server. Exactly two are expected, which keeps the
        // fixed indexes 0 and 1 below valid.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);

        // done counts finished downloads. n copies it into an effectively final local so the
        // lambda can capture it. Each pack's download must land in the database before the next
        // one starts, which gives the second pack the later datetime.
        int done = 0;
        for (String title : new String[]{"汪汪", "喵喵"}) { // one after the other: the newer download is stored first
            for (int i = 0; i < 2; i++) {
                View row = lv.getChildAt(i);
                // The row is matched on its title text because the list's order is not fixed by
                // the test.
                if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) row.findViewById(R.id.tv_down).performClick();
            }
            int n = ++done;
            waitFor(() -> dao.queryEpkgDownCount(uid) == n);
        }
        waitFor(() -> tabs.getChildCount() == 5); // emoji, history, the two packs, settings
        // Checks unpacking: the utility's in-memory map must hold two emoticons under the miaomiao
        // key.
        assertEquals(2, EmoticonUtils.get().getExistEmoticons().get("miaomiao").size());

        // Row 0 opens its pack's detail. The title loads asynchronously and must equal the
        // epkg_title extra the list put in the intent.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        Intent detailIntent = waitForStart(EmotionDetailActivity.class);
        EmotionDetailActivity detail = Robolectric.buildActivity(EmotionDetailActivity.class, detailIntent).setup().get();
        TextView name = detail.findViewById(R.id.emo_detail_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals(detailIntent.getStringExtra("epkg_title"), name.getText().toString());
        // The download control must show its already-downloaded state for a pack fetched above.
        assertEquals("已下载", ((ProgressTextView) detail.findViewById(R.id.emotion_download)).getText());

        // before is the datetime-descending order prior to sorting. After the first row is dropped
        // onto the second, the old second entry must come first.
        List<String> before = order(uid);
        list.findViewById(R.id.btn_ok).performClick();
        Intent sortIntent = waitForStart(EmoticonSortActivity.class);
        EmoticonSortActivity sort = Robolectric.buildActivity(EmoticonSortActivity.class, sortIntent).setup().get();
        DragSortListView drag = sort.findViewById(android.R.id.list);
        waitFor(() -> drag.getChildCount() == 2);
        View first = drag.getChildAt(0), second = drag.getChildAt(1);
        // The long click starts the drag on row 0. A single ACTION_UP at the vertical centre of
        // row 1 drops it there, with x = 10 anywhere inside the row.
        drag.getOnItemLongClickListener().onItemLongClick(drag, first, 0, drag.getItemIdAtPosition(0));
        long t = SystemClock.uptimeMillis();
        drag.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, second.getTop() + second.getHeight() / 2f, 0));

        assertEquals(before.get(1), order(uid).get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // back in the chat, its sticker tabs follow the new order
        shadowOf(list).receiveResult(sortIntent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        // listIntent is the request the chat made, so the chat receives the list's result as the
        // answer to it.
        shadowOf(chat).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Tabs 2 and 3 sit after emoji and history. Their tags are pack names and must follow the
        // database order.
        assertEquals(order(uid), Arrays.asList(tabs.getChildAt(2).getTag(), tabs.getChildAt(3).getTag()));
    }

    /** The user's downloaded packs as the screens order them. */
    private static List<String> order(String uid) {
        // Empty when the user has no rows with status 1. The cursor is closed by
        // try-with-resources.
        List<String> names = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI,
                new String[]{"epkg_pkg_name"}, "uid=? and status=1", new String[]{uid}, "datetime desc")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }
}
