/*
 * Drives the profile editor through real activities under Robolectric, from the account screen to
 * the own-profile page and on to the editor. The editor's nickname and about-me rows each open a
 * page started for a result. editField plays that round trip by hand: it builds the child page
 * from the captured request, then passes the page's result code and intent back to the editor with
 * receiveResult. Saving then has to change the same Store.User object the test created.
 */
package com.brivivan.miao.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.PersonalCenterActivity;
import com.brivivan.miao.editactivity.AboutSelfActivity;
import com.brivivan.miao.editactivity.EditDataActivity;
import com.brivivan.miao.editactivity.NickNameActivity;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own profile from the account screen, then its editor: nickname and about-me pages, saved to the server. */
public class OldEditProfileTest extends OldScreenTestCase {

    /** Opens the page the editor started for a result, types into the field, leaves it, and hands its result back. */
    private static void editField(EditDataActivity editor, int layout, Class<? extends Activity> page, int field, String text) {
        editor.findViewById(layout).performClick();
        // The click must have gone through startActivityForResult to be seen here; the captured
        // intent both builds the page and keys the result handed back later.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(page.getName(), target(asked.intent));
        Activity screen = Robolectric.buildActivity(page, asked.intent).setup().get();
        ((EditText) screen.findViewById(field)).setText(text);
        // Leaving by the back button is what sets the page's result; the isFinishing check
        // confirms the page really ended.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // Without this the editor's onActivityResult never runs, and the typed text would not
        // reach the editor at all.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void editNicknameAndAboutMeThenSave() throws Exception {
        Store.User me = person("13800000091", "小明", "1");
        loggedIn(me);
        PersonalCenterActivity account = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        // Each hop asserts the started class before building it, so a changed route fails at the
        // step that broke.
        account.findViewById(R.id.setting_top_layout).performClick();
        Intent own = awaitStarted();
        assertEquals(PersonCenterActivity.class.getName(), target(own));
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class, own).setup().get();
        profile.findViewById(R.id.next).performClick();
        Intent edit = awaitStarted();
        assertEquals(EditDataActivity.class.getName(), target(edit));
        EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class, edit).setup().get();

        editField(editor, R.id.nicknamelayout, NickNameActivity.class, R.id.nickname, "大明");
        editField(editor, R.id.aboutlayout, AboutSelfActivity.class, R.id.selfintro, "喜欢爬山");
        // The save reaches the stub server before the editor finishes, so once it is finishing the
        // user record can be read directly.
        editor.findViewById(R.id.next).performClick();
        waitFor(() -> finishing(editor));
        assertEquals("大明", me.nickname);
        assertEquals("喜欢爬山", me.description);
    }
}
