/*
 * An end-to-end Robolectric test of profile editing. The signed-in user opens their own profile
 * and goes to the editor. There they change the nickname and a character tag on the base-info
 * screen, a job on the tag screen, and the description, then save. Each child screen is built from
 * the intent the app started, and its result is passed back with receiveResult, because separately
 * built activities are not linked. After the save, the Store's record holds the new values, and a
 * second user who opens the profile sees them as text. A second test deletes and replaces a
 * selection in the nickname field.
 */
package com.brivivan.miao.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.detail.ChooseTagActivity;
import com.brivivan.miao.ui.detail.EditBaseInfoActivity;
import com.brivivan.miao.ui.detail.UserInfoActivity;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile → edit (nickname and character, job, description) → saved on the server → another user sees it. */
public class ProfileEditTest extends AppTestCase {

    /**
     * Writes the user's uid and a fresh Store token into local settings, replacing whoever was
     * signed in before; the second login in the first test relies on this.
     */
    private void login(Store.User u) {
        SPUtils.Impl.setUid(String.valueOf(u.uid));
        SPUtils.Impl.setToken(server.store.newToken(u));
    }

    /**
     * Collects the text of every visible TextView, EditText included, depth first; a view that is
     * not VISIBLE stops the descent, so nothing under a hidden or gone parent is counted.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /** Taps the tag with this title once the server's tags are listed. */
    private void tapTag(Activity a, String title) throws Exception {
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.tagView);
        // Six children show that the server's tags have arrived; every child whose title matches
        // is clicked, and an absent title clicks nothing without any error.
        waitFor(() -> tags.getChildCount() >= 6);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (title.equals(((TextView) tags.getChildAt(i)).getText().toString())) tags.getChildAt(i).performClick();
        }
    }

    /** Starts the screen the app just started, and returns it with the intent. */
    private <T extends Activity> T follow(Class<T> cls, Intent[] started) {
        // The one-element array carries the started intent out to the caller, which later needs it
        // to route the child's result back; the new activity gets the intent as it is.
        started[0] = nextStarted();
        assertEquals(cls.getName(), target(started[0]));
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    @Test
    public void editedProfileIsSavedAndShownFromTheServer() throws Exception {
        Store.User me = user("13800000001", "pw", "小明");
        // One album photo, served under the stub server's /files path.
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("resource", server.baseUrl() + "/files/me.jpg");
        photo.put("type", 1);
        me.album.add(photo);
        login(me);
        UserInfoActivity own = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
        // The name line starts with the nickname, a comma and a space; the test waits until the
        // loaded profile fills it.
        waitFor(() -> ((TextView) own.findViewById(R.id.detail_name)).getText().toString().startsWith("小明, "));

        own.findViewById(R.id.right).performClick();
        Intent[] edit = new Intent[1], base = new Intent[1], job = new Intent[1];
        UserInfoEditActivity editor = follow(UserInfoEditActivity.class, edit);

        editor.findViewById(R.id.ll_constellation).performClick();
        EditBaseInfoActivity baseInfo = follow(EditBaseInfoActivity.class, base);
        ((EditText) baseInfo.findViewById(R.id.userinfo_edit_nickname_edt)).setText("阿明");
        tapTag(baseInfo, "幽默");
        baseInfo.findViewById(R.id.right).performClick();
        // The base-info result is handed to the editor by hand and matched to the intent kept in
        // base[0].
        shadowOf(editor).receiveResult(base[0], Activity.RESULT_OK, shadowOf(baseInfo).getResultIntent());

        editor.findViewById(R.id.userinfo_edit_job).performClick();
        ChooseTagActivity jobs = follow(ChooseTagActivity.class, job);
        tapTag(jobs, "摄影师");
        jobs.findViewById(R.id.right).performClick();
        shadowOf(editor).receiveResult(job[0], Activity.RESULT_OK, shadowOf(jobs).getResultIntent());

        ((EditText) editor.findViewById(R.id.userinfo_edit_des_edt)).setText("喜欢拍照");
        editor.findViewById(R.id.right).performClick();
        // Saving is asynchronous, so the Store's fields are checked only once the editor is
        // finishing.
        waitFor(editor::isFinishing);
        assertEquals("阿明", me.nickname);
        assertEquals("摄影师", me.job);
        assertEquals("喜欢拍照", me.description);
        shadowOf(own).receiveResult(edit[0], Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Checked at once after the result, without waiting for another load.
        assertTrue(((TextView) own.findViewById(R.id.detail_name)).getText().toString().startsWith("阿明, "));

        login(user("13800000002", "pw", "小红"));
        UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("vid", String.valueOf(me.uid))).setup().get();
        // The tag chosen on the base-info screen must also be among the visible texts.
        waitFor(() -> texts(other).containsAll(java.util.Arrays.asList("喜欢拍照", "摄影师", "幽默")));
        assertTrue(((TextView) other.findViewById(R.id.detail_name)).getText().toString().startsWith("阿明, "));
    }

    /** In the nickname field a selection is deleted whole, and a full nickname can be typed over. */
    @Test
    public void aSelectionInTheNicknameIsDeletedOrTypedOverWhole() throws Exception {
        login(user("13800000001", "pw", "小明"));
        UserInfoEditActivity editor = Robolectric.buildActivity(UserInfoEditActivity.class, new Intent()).setup().get();
        // Waits until the photo fragment has loaded the profile before going on.
        waitFor(() -> ProfileTestCase.photos(editor).getPhotos() != null);
        editor.findViewById(R.id.ll_constellation).performClick();
        EditText nick = (EditText) follow(EditBaseInfoActivity.class, new Intent[1]).findViewById(R.id.userinfo_edit_nickname_edt);
        nick.setText("小明同学");
        // The string has four characters, so positions 2 to 4 are its last two.
        nick.getText().delete(2, 4); // "同学" selected and deleted
        assertEquals("小明", nick.getText().toString());
        nick.setText("一二三四五六七八九"); // the longest nickname
        nick.getText().replace(0, 9, "阿明"); // all selected and typed over
        assertEquals("阿明", nick.getText().toString());
    }
}
