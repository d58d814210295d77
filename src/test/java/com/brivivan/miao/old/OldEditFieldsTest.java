/*
 * Tests the older profile editor's subpages. editor logs a person in and walks from the account
 * screen through the profile screen to the editor, building each from the intent before it. open,
 * tapRow and handBack stand in for a start-for-result round trip: a click on the field's row, a
 * check of the requested class, choices on the built page, and its result relayed back. save taps
 * next and waits for the editor to finish, after which the stub store's user fields are checked.
 * selftags reads the tags through reflection.
 */
package com.brivivan.miao.old;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.PersonalCenterActivity;
import com.brivivan.miao.activity.PhotoRuleActivity;
import com.brivivan.miao.editactivity.EditDataActivity;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.editactivity.ProfessionActivity;
import com.brivivan.miao.editactivity.ProvinceActivity;
import com.brivivan.miao.editactivity.TagsActivity;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile editor's pickers (profession, birthplace, tags) and its photo rules page, opened from EditDataActivity. */
public class OldEditFieldsTest extends OldScreenTestCase {

    private EditDataActivity editor(Store.User me) throws Exception {
        // me must already exist in the stub store, since login and the saved fields are checked
        // there.
        loggedIn(me);
        PersonalCenterActivity account = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        account.findViewById(R.id.setting_top_layout).performClick();
        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class, awaitStarted()).setup().get();
        profile.findViewById(R.id.next).performClick();
        return Robolectric.buildActivity(EditDataActivity.class, awaitStarted()).setup().get();
    }

    /** Taps a field's row, and opens the page the editor asked for. */
    private static ShadowActivity.IntentForResult open(EditDataActivity editor, int row, Class<? extends Activity> page) {
        editor.findViewById(row).performClick();
        // This consumes the queued request, so each open must directly follow its own click.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(page.getName(), target(asked.intent));
        return asked;
    }

    private static void tapRow(Activity screen, int list, int position) {
        ListView lv = (ListView) screen.findViewById(list);
        // The row view comes fresh from the adapter rather than the visible children, so any
        // position works; the id passed equals the position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void handBack(EditDataActivity editor, ShadowActivity.IntentForResult asked, Activity screen) {
        // The page must have finished itself before its result code and intent are relayed to the
        // editor.
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void save(EditDataActivity editor) throws Exception {
        editor.findViewById(R.id.next).performClick();
        waitFor(() -> finishing(editor));
    }

    /** The tags the older server holds for a user (kept beside the user by its chat server). */
    static Object selftags(StubServer server, Store.User u) throws Exception {
        // Calls the private extra(int) on the older IM stub, then reads its private selftags
        // field.
        Method extra = server.oldIm.getClass().getDeclaredMethod("extra", int.class);
        extra.setAccessible(true);
        Object x = extra.invoke(server.oldIm, u.uid);
        java.lang.reflect.Field f = x.getClass().getDeclaredField("selftags");
        f.setAccessible(true);
        return f.get(x);
    }

    @Test
    public void pickProfessionAndBirthplaceThenSave() throws Exception {
        Store.User me = person("13800000301", "小红", "2");
        EditDataActivity editor = editor(me);

        ShadowActivity.IntentForResult asked = open(editor, R.id.worklayout, ProfessionActivity.class);
        Activity jobs = Robolectric.buildActivity(ProfessionActivity.class, asked.intent).setup().get();
        // Row 1 of the profession list must give the job asserted after saving.
        tapRow(jobs, R.id.provincelist, 1);
        handBack(editor, asked, jobs);

        asked = open(editor, R.id.fromlayout, ProvinceActivity.class);
        Activity places = Robolectric.buildActivity(ProvinceActivity.class, asked.intent).setup().get();
        // The city list is filled for the chosen province, so province row 0 must be tapped before
        // city row 2. The choice shows as two names with two spaces between them, and is saved
        // joined by a colon.
        tapRow(places, R.id.provincelist, 0);
        tapRow(places, R.id.citylist, 2);
        handBack(editor, asked, places);
        assertEquals("北京  朝阳", ((TextView) editor.findViewById(R.id.from)).getText().toString());

        save(editor);
        assertEquals("IT/互联网", me.job);
        assertEquals("北京:朝阳", me.home);
    }

    @Test
    public void addTagsThenSave() throws Exception {
        Store.User me = person("13800000302", "小刚", "1");
        EditDataActivity editor = editor(me);

        ShadowActivity.IntentForResult asked = open(editor, R.id.selftagslayout, TagsActivity.class);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, asked.intent).setup().get();
        TextView title = (TextView) tags.findViewById(R.id.title);
        // The counter title shows the tag count out of 5 once the page has loaded; zero is
        // expected at the start.
        waitFor(() -> title.getText().toString().equals("我的标签(0/5)"));
        ((EditText) tags.findViewById(R.id.tagText)).setText("  爬山 ");
        tags.findViewById(R.id.selfTagAdd).performClick();
        assertEquals("我的标签(1/5)", title.getText().toString());
        tags.findViewById(R.id.back).performClick();
        handBack(editor, asked, tags);

        save(editor);
        assertEquals(Arrays.asList("爬山"), selftags(server, me));
    }

    @Test
    public void theTagsPageLeftNoLongerListensForHeights() throws Exception {
        EditDataActivity editor = editor(person("13800000305", "小强", "1"));
        ShadowActivity.IntentForResult asked = open(editor, R.id.selftagslayout, TagsActivity.class);
        ActivityController<TagsActivity> tags = Robolectric.buildActivity(TagsActivity.class, asked.intent).setup();
        tags.get().findViewById(R.id.back).performClick();
        handBack(editor, asked, tags.get());
        // The page is destroyed only after its result is relayed. Afterwards no receiver for
        // com.tab.myHeight may remain registered.
        tags.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.tab.myHeight")));
    }

    @Test
    public void aPickedBirthdayIsSavedAfterThePickerIsOpenedAgainAndCancelled() throws Exception {
        Store.User me = person("13800000304", "小丽", "2");
        EditDataActivity editor = editor(me);
        editor.findViewById(R.id.agelayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 6, 8) is saved as 1990-7-8, without zero
        // padding.
        picker.updateDate(1990, 6, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        // a second look at the date, left without choosing
        editor.findViewById(R.id.agelayout).performClick();
        // Cancelling the second picker must leave the first choice in place.
        ShadowDialog.getLatestDialog().cancel();

        save(editor);
        assertEquals("1990-7-8", me.birthday);
    }

    @Test
    public void photoRulesPageShowsTheReviewStandard() throws Exception {
        EditDataActivity editor = editor(person("13800000303", "小芳", "2"));
        editor.findViewById(R.id.tv_click_check).performClick();
        Intent rules = awaitStarted();
        assertEquals(PhotoRuleActivity.class.getName(), target(rules));
        PhotoRuleActivity page = Robolectric.buildActivity(PhotoRuleActivity.class, rules).setup().get();
        assertEquals("头像审核标准", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The web view must load the url extra the editor put in the intent.
        assertEquals(rules.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_photo_rule)).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}
