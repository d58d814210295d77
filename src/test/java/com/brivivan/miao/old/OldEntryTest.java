/*
 * Checks where MainActivity sends a user at startup, and the phone and password login. Each
 * routing test sets up the session and stub server state, builds MainActivity, then asserts which
 * activity it started and that it finished itself. With no session it goes to the login index. A
 * user without an album photo goes to profile completion. A raised release on the older IM goes to
 * the what's-new page. Otherwise the match and message tabs are shown. The login test types the
 * credentials and checks that the stored uid follows.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.LoginActivity;
import com.brivivan.miao.activity.LoginIndexActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.NewUpdateActivity;
import com.brivivan.miao.activity.PersonDataActivity;
import com.brivivan.miao.fragment.MatchFragment;
import com.brivivan.miao.fragment.MsgListFragment;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older app's way in: its main screen's routes (login, profile, what's new) and the phone + password login. */
public class OldEntryTest extends OldScreenTestCase {

    /**
     * One album entry with a resource URL makes the profile count as complete;
     * anIncompleteProfileIsCompletedFirst leaves it out, and that user is routed to
     * PersonDataActivity.
     */
    private static void addPhoto(Store.User u) {
        Map<String, Object> photo = new HashMap<>();
        photo.put("resource", "http://127.0.0.1/files/face.jpg");
        u.album.add(photo);
    }

    /**
     * MainActivity's tabs carry their index as fragment tag, so tab 0 is found under "0"; the
     * result is null until that tab has been added.
     */
    private Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Test
    public void withoutASessionMainOpensTheLoginIndex() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // With no stored session the main screen leaves at once for the login index and shows no
        // tabs.
        assertEquals(LoginIndexActivity.class.getName(), target(awaitStarted()));
        assertTrue(finishing(main));
    }

    @Test
    public void anIncompleteProfileIsCompletedFirst() throws Exception {
        loggedIn(user("13800000031", "pw1234", "no photo yet"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals(PersonDataActivity.class.getName(), target(awaitStarted()));
        assertTrue(finishing(main));
    }

    @Test
    public void aNewReleaseShowsWhatsNewFirst() throws Exception {
        Store.User me = user("13800000034", "pw1234", "小刚");
        addPhoto(me);
        // Set on the stub IM server before loggedIn, so the value is in place when MainActivity
        // starts and checks it.
        server.oldIm.release = 2;
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals(NewUpdateActivity.class.getName(), target(awaitStarted()));
        assertTrue(finishing(main));
    }

    @Test
    public void aCompleteSessionShowsTheMatchAndMessageTabs() throws Exception {
        Store.User me = user("13800000032", "pw1234", "小红");
        addPhoto(me);
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The tab's view must be inflated and the user online at the IM server before its content
        // is read; reading earlier could hit a null view.
        waitFor(() -> tab(main, 0) instanceof MatchFragment && tab(main, 0).getView() != null && server.oldIm.isOnline(me.uid));
        // her face photo is approved: no banner telling it failed review
        assertEquals(View.GONE, tab(main, 0).getView().findViewById(R.id.photo_refused).getVisibility());
        main.findViewById(R.id.chat_layout).performClick();
        // isVisible proves tab 1 is the one shown, not merely added to the fragment manager.
        waitFor(() -> tab(main, 1) instanceof MsgListFragment && tab(main, 1).isVisible());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Store.User me = user("13800000033", "pw1234", "小明");
        addPhoto(me);
        LoginIndexActivity index = Robolectric.buildActivity(LoginIndexActivity.class, new Intent()).setup().get();
        index.findViewById(R.id.mlogin).performClick();
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), target(login));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.mobile)).setText(me.phone);
        ((EditText) screen.findViewById(R.id.password)).setText("pw1234");
        // A successful login starts MainActivity and stores the uid under KEY_UID, the same key
        // OldHttpTest expects to be emptied when the session is lost.
        screen.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        assertEquals(String.valueOf(me.uid), PrefsManager.getInstance().getString("KEY_UID"));
        assertTrue(finishing(screen));
    }
}
