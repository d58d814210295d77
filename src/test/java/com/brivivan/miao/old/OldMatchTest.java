/*
 * Runs the match tab against the stub server's users and swipe records. Tests create people, log
 * one in, build MainActivity and wait on the card count. Swipes go through the top card's listener
 * and are checked in server.store. The filter test passes through MatchSettingActivity, pausing
 * and resuming the main screen around it. Two tests build a second MainActivity after destroying
 * the first. They check that the guide does not return and that the destroyed screen no longer
 * logs position updates under the "miao" tag.
 */
package com.brivivan.miao.old;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.GuideActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.MatchSettingActivity;
import com.brivivan.miao.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app's match tab: nearby people as cards, swiped right (like) or left (pass), and its filters. */
public class OldMatchTest extends OldScreenTestCase {

    @Test
    public void swipeRightOnSomeoneWhoLikedMeMatchesAndLeftPasses() throws Exception {
        Store.User me = person("13800000061", "小明", "1");
        Store.User fan = person("13800000062", "小红", "2");
        Store.User other = person("13800000063", "小兰", "2");
        person("13800000064", "小刚", "1");
        // Her swipe is recorded before login, so it is already on the server when the cards load.
        server.store.swipe(fan, me, 1);
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // the default filter is the other sex
        waitFor(() -> cardCount(main) == 2);

        // The match is read from the server's records, and the stack must drop to one card.
        cards(main).getTopCardListener().selectRight();
        waitFor(() -> server.store.matched(me.uid, fan.uid) && cardCount(main) == 1);
        // the new match's banner, with her name once her profile is in
        TextView banner = (TextView) match(main).getView().findViewById(R.id.likeyoutootv);
        waitFor(() -> "小红 也喜欢了你".equals(banner.getText().toString()));
        cards(main).getTopCardListener().selectLeft();
        // equals on Integer.valueOf(0) also copes with swiped returning null before any record
        // exists.
        waitFor(() -> Integer.valueOf(0).equals(server.store.swiped(me.uid, other.uid)));
    }

    @Test
    public void theSexFilterChosenInMatchSettingsPicksTheCards() throws Exception {
        Store.User me = person("13800000065", "小明", "1");
        person("13800000066", "小红", "2");
        Store.User man = person("13800000067", "小刚", "1");
        loggedIn(me);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mainScreen.get();
        waitFor(() -> cardCount(main) == 1);
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }

        main.findViewById(R.id.matchsetting_layout).performClick();
        Intent settings = awaitStarted();
        assertEquals(MatchSettingActivity.class.getName(), target(settings));
        // Paused while the settings screen runs and resumed after saving; the card check that
        // follows relies on that resume.
        mainScreen.pause();
        MatchSettingActivity screen = Robolectric.buildActivity(MatchSettingActivity.class, settings).setup().get();
        screen.findViewById(R.id.sexmaleclick).performClick();
        screen.findViewById(R.id.save).performClick();
        assertTrue(finishing(screen));

        mainScreen.resume();
        // One card, and it is his uid: the new filter replaced the earlier card instead of adding
        // one.
        waitFor(() -> cardCount(main) == 1
                && String.valueOf(man.uid).equals(((com.brivivan.miao.model.Neighbor) cards(main).getAdapter().getItem(0)).getUid()));
    }

    @Test
    public void theMatchGuideShowsOnceForEachUserUntilUnderstood() throws Exception {
        Store.User me = person("13800000068", "小明", "1");
        person("13800000069", "小红", "2");
        loggedIn(me);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // started is assigned inside the lambda so the guide's intent is kept once found; other
        // started screens are consumed along the way.
        waitFor(() -> GuideActivity.class.getName().equals(target(started = nextStarted())));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
        // Back does not dismiss the guide; only the confirm button finishes it.
        guide.onBackPressed();
        assertFalse(finishing(guide));
        guide.findViewById(R.id.iv_yes).performClick();
        assertTrue(finishing(guide));

        // the next start goes straight to the cards
        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor(() -> cardCount(again) == 1);
        // Every screen started on the second run is checked, so the guide may not appear anywhere
        // in the queue.
        while ((started = nextStarted()) != null) {
            assertNotEquals(GuideActivity.class.getName(), target(started));
        }
    }

    /** Whether this main screen logged a new position of the phone. */
    private static boolean heardPosition(MainActivity main) {
        // A line counts only if it starts with this activity's string form followed by " location:
        // ", which ties it to one MainActivity instance.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("miao")) {
            if (item.msg.startsWith(main + " location: ")) return true;
        }
        return false;
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsThePosition() throws Exception {
        Store.User me = person("13800000073", "小明", "1");
        person("13800000074", "小红", "2");
        loggedIn(me);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor(() -> cardCount(first.get()) == 1);
        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        waitFor(() -> cardCount(again) == 1);

        // the phone moves
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to listeners registered with the LocationManager.
        shadowOf(lm).simulateLocation(here);
        waitFor(() -> heardPosition(again));
        // Checked only after the live screen has logged the fix.
        assertFalse(heardPosition(first.get()));
    }
}
