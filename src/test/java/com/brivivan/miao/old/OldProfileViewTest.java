/*
 * Robolectric test of a match card's profile. It opens the profile with a synthetic tap on the
 * card's name row, files a report, then likes. tap turns the name row's centre into the card
 * stack's coordinates by adding the card's and the row's offsets. It sends a down and an up there.
 * The test then pauses and resumes screens in the order navigation would. It checks the server for
 * the report entry and for the swipe recorded after the main screen resumes.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.ReportActivity;
import com.brivivan.miao.activity.ReportSuccessActivity;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.stubserver.Store;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A match card's profile: opened by a tap, reported, liked (the like flings the card right on return). */
public class OldProfileViewTest extends OldScreenTestCase {

    /** Taps the card's name row (a tap on its photo turns to the next photo). */
    private static void tap(View parent, View card) {
        // The name row is aimed at because, per the tap comment, the photo area turns photos
        // instead of opening the profile.
        View row = card.findViewById(R.id.textid);
        // For a card at left 0 and a row at left 20 with width 100, x is 0 + 20 + 50 = 70; y is
        // worked the same way from tops and height.
        float x = card.getLeft() + row.getLeft() + row.getWidth() / 2f, y = card.getTop() + row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up is 50 ms after the down at the same point, so nothing moves and it reads as a tap
        // rather than a fling.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void openACardsProfileReportThenLike() throws Exception {
        Store.User me = person("13800000071", "小明", "1");
        Store.User her = person("13800000072", "小红", "2");
        loggedIn(me);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Waits until a card is selected and laid out with non-zero height, since tap's
        // coordinates come from its layout.
        waitFor(() -> cards(mainScreen.get()) != null && cards(mainScreen.get()).getSelectedView() != null
                && cards(mainScreen.get()).getSelectedView().getHeight() > 0);
        // Empties the queue of started screens so the next awaitStarted returns the profile
        // intent.
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }
        SwipeFlingAdapterView cards = cards(mainScreen.get());
        tap(cards, cards.getSelectedView());
        Intent profile = awaitStarted();
        assertEquals(PersonCenterActivity.class.getName(), target(profile));
        // The main screen is paused while the profile is in front, as it would be on screen.
        mainScreen.pause();
        ActivityController<PersonCenterActivity> profileScreen = Robolectric.buildActivity(PersonCenterActivity.class, profile).setup();
        PersonCenterActivity center = profileScreen.get();

        center.findViewById(R.id.next).performClick();
        Intent report = awaitStarted();
        assertEquals(ReportActivity.class.getName(), target(report));
        ReportActivity reporting = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        reporting.findViewById(R.id.fake_item).performClick();
        reporting.findViewById(R.id.next).performClick();
        assertEquals(ReportSuccessActivity.class.getName(), target(awaitStarted()));
        // The server must hold an entry with my uid, her uid and the suffix :5.
        assertTrue(server.oldIm.reports.contains(me.uid + ">" + her.uid + ":5"));

        center.findViewById(R.id.likebtn).performClick();
        center.findViewById(R.id.prev).performClick();
        waitFor(() -> finishing(center));
        // The profile screen is fully torn down before the main screen resumes.
        profileScreen.pause().stop().destroy();
        mainScreen.resume();
        // Integer.valueOf(1).equals tolerates a null result while no swipe is recorded yet, and
        // waits for the value 1.
        waitFor(() -> Integer.valueOf(1).equals(server.store.swiped(me.uid, her.uid)));
    }
}
