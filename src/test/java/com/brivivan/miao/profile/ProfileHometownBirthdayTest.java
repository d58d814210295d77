/*
 * A Robolectric test that sets the hometown with the city picker dialog, the haunt on a text
 * screen and the birthday with the date picker dialog. It then saves and opens the editor again to
 * see each value shown. Picker wheels are driven by synthetic touch swipes, and child screens'
 * results are handed back through back(). The Store's record is checked after the save.
 */
package com.brivivan.miao.profile;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.detail.AddTagActivity;
import com.brivivan.miao.ui.detail.EditBaseInfoActivity;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.widget.UserInfoEditItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hometown from the city picker, haunt typed in, birthday from the date picker; saved and shown again. */
public class ProfileHometownBirthdayTest extends ProfileTestCase {

    /** Swipes a picker wheel up by this many rows. */
    private static void scroll(Dialog dialog, int picker, int wheel, int rows) {
        // The wheel's height is split into five rows, and a down-move-up swipe from the centre
        // rises by rows × row pixels; for a 500 px wheel and rows 2, row is 100 and the finger
        // ends at y − 200.
        View v = dialog.findViewById(picker).findViewById(wheel);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, row = v.getHeight() / 5f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - rows * row, 0));
    }

    private static String state(UserInfoEditActivity edit, int item) {
        return ((UserInfoEditItemView) edit.findViewById(item)).getStateText().toString();
    }

    @Test
    public void hometownHauntAndBirthdayAreSavedAndShownAgain() throws Exception {
        signIn();
        UserInfoEditActivity edit = openEdit();
        String[] provinces = edit.getResources().getStringArray(R.array.province);
        // The expected text joins the province at index 2 and the entry at index 1 of R.array.two
        // with two spaces; the swipes of 2 and 1 rows are meant to select exactly these.
        String hometown = provinces[2] + "  " + edit.getResources().getStringArray(R.array.two)[1];

        edit.findViewById(R.id.userinfo_edit_hometown).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work so the dialog's wheels are laid out; at height 0, the row
        // in scroll() would be 0 and the swipe would not move.
        ShadowLooper.idleMainLooper();
        scroll(city, R.id.citypicker, R.id.province, 2);
        scroll(city, R.id.citypicker, R.id.city, 1);
        city.findViewById(R.id.dlg_ok).performClick();
        assertEquals(hometown, state(edit, R.id.userinfo_edit_hometown));

        Intent[] haunt = new Intent[1], base = new Intent[1];
        edit.findViewById(R.id.userinfo_edit_address).performClick();
        AddTagActivity address = follow(AddTagActivity.class, haunt);
        ((EditText) address.findViewById(R.id.add_tag_edt)).setText("西湖边的咖啡馆");
        address.findViewById(R.id.right).performClick();
        back(edit, haunt[0], address);

        edit.findViewById(R.id.ll_constellation).performClick();
        EditBaseInfoActivity baseInfo = follow(EditBaseInfoActivity.class, base);
        baseInfo.findViewById(R.id.userinfo_edit_age_edt).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        scroll(date, R.id.datePicker, R.id.province, 2); // 1990, the picker's start, + 2 years
        date.findViewById(R.id.dlg_ok).performClick();
        assertEquals("1992-01-01", ((TextView) baseInfo.findViewById(R.id.userinfo_edit_age_edt)).getText().toString());
        baseInfo.findViewById(R.id.right).performClick();
        back(edit, base[0], baseInfo);

        save(edit);
        assertEquals("1992-01-01", me.birthday);
        assertEquals("西湖边的咖啡馆", me.haunt);
        // Only the province must appear in the stored hometown; the message shows the stored value
        // on failure.
        assertTrue(me.home, me.home.contains(provinces[2]));

        UserInfoEditActivity again = openEdit();
        assertEquals(hometown, state(again, R.id.userinfo_edit_hometown));
        assertEquals("西湖边的咖啡馆", state(again, R.id.userinfo_edit_address));
        // The label shows the age as the current year minus 1992, so the expected text depends on
        // the clock.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1992;
        assertEquals("我，" + age, ((TextView) again.findViewById(R.id.userinfo_edit_nickname_tv)).getText().toString());
    }
}
