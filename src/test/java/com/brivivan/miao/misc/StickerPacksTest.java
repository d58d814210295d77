package com.brivivan.miao.misc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.ui.msg.EmoticonSettingActivity;
import com.brivivan.miao.ui.msg.EmoticonSortActivity;
import com.brivivan.miao.ui.msg.EmotionDetailActivity;
import com.brivivan.miao.ui.widget.ProgressTextView;
import com.brivivan.miao.ui.widget.draglistview.DragSortListView;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sticker packs: the list from the server, downloading and unpacking, a pack's detail, reordering. */
public class StickerPacksTest extends AccountTestCase {

    @Test
    public void listDownloadDetailReorder() throws Exception {
        session(user("13800000001", "pw", "我"));
        String uid = SPUtils.Impl.getUid();
        EmoticonDao dao = new EmoticonDao(RuntimeEnvironment.getApplication());
        EmoticonSettingActivity list = Robolectric.buildActivity(EmoticonSettingActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);

        for (int i = 0; i < 2; i++) lv.getChildAt(i).findViewById(R.id.tv_down).performClick();
        waitFor(() -> dao.queryEpkgDownCount(uid) == 2);
        EmoticonUtils.get().reset(); // as the chat screen does on each finished download
        assertEquals(2, EmoticonUtils.get().getExistEmoticons().get("miaomiao").size());

        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        Intent detailIntent = waitForStart(EmotionDetailActivity.class);
        EmotionDetailActivity detail = Robolectric.buildActivity(EmotionDetailActivity.class, detailIntent).setup().get();
        TextView name = detail.findViewById(R.id.emo_detail_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals(detailIntent.getStringExtra("epkg_title"), name.getText().toString());
        assertEquals("已下载", ((ProgressTextView) detail.findViewById(R.id.emotion_download)).getText());

        List<String> before = order(uid);
        list.findViewById(R.id.btn_ok).performClick();
        EmoticonSortActivity sort = Robolectric.buildActivity(EmoticonSortActivity.class,
                waitForStart(EmoticonSortActivity.class)).setup().get();
        DragSortListView drag = sort.findViewById(android.R.id.list);
        waitFor(() -> drag.getChildCount() == 2);
        View first = drag.getChildAt(0), second = drag.getChildAt(1);
        drag.getOnItemLongClickListener().onItemLongClick(drag, first, 0, drag.getItemIdAtPosition(0));
        long t = SystemClock.uptimeMillis();
        drag.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, second.getTop() + second.getHeight() / 2f, 0));

        assertEquals(before.get(1), order(uid).get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
    }

    /** The user's downloaded packs as the screens order them. */
    private static List<String> order(String uid) {
        List<String> names = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI,
                new String[]{"epkg_pkg_name"}, "uid=? and status=1", new String[]{uid}, "datetime desc")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }
}
