/*
 * Drives the home deck against the stub server. Each test seeds users in server.store and opens
 * the home screen with openHome, passing 0 in the non-VIP tests and 1 in the VIP ones. It waits
 * until the deck adapter cards and the SPUtils cache reflect the server, presses the deck's
 * buttons, then reads back what the store recorded. The asserted swipe values are 0 for a pass, 1
 * for a like, 2 for a super like and 3 for a gold like. Every step that depends on a server reply
 * goes through waitFor instead of asserting at once.
 */
package com.brivivan.miao.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.dialog.DialogGoldLike;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home deck: cards from feed/recommend, swipes to feed/like, a refused like, undo and its VIP check, gold likes. */
public class SwipeCardTest extends HomeTestCase {

    @Test
    public void swipesReachTheServerAndALikeBothWaysMatches() throws Exception {
        Store.User a = user("13800000002", "pw", "A"), b = user("13800000003", "pw", "B"),
                c = user("13800000004", "pw", "C");
        openHome(0);
        // B has already liked me on the server. My like of B below therefore completes a match,
        // while C gets no such swipe and stays unmatched.
        server.store.swipe(b, me, 1);
        // The presses below act on whatever card is on top. The test depends on the feed returning
        // A first, then B, then C.
        waitFor(() -> cards.getCount() == 3 && top().equals(String.valueOf(a.uid)));
        press(R.id.pass_button);
        // The test waits for each swipe to be stored before the next press, so the three presses
        // are checked against A, B and C in that order.
        waitFor(() -> server.store.swiped(me.uid, a.uid) != null);
        press(R.id.like_button);
        waitFor(() -> server.store.swiped(me.uid, b.uid) != null);
        press(R.id.superlike_button);
        waitFor(() -> server.store.swiped(me.uid, c.uid) != null);
        assertEquals(0, (int) server.store.swiped(me.uid, a.uid));
        assertEquals(1, (int) server.store.swiped(me.uid, b.uid));
        assertEquals(2, (int) server.store.swiped(me.uid, c.uid));
        // A match needs likes in both directions: my like of B (value 1) and B's like of me,
        // seeded above.
        assertTrue(server.store.matched(me.uid, b.uid));
        assertFalse(server.store.matched(me.uid, c.uid));
    }

    @Test
    public void aRefusedLikePutsTheCardBackAndOffersLikesForDiamonds() throws Exception {
        Store.User a = user("13800000002", "pw", "A");
        // The balance is set on the server before the home screen loads, so the app's cached
        // diamond count comes out as 100.
        me().diamond = 100;
        openHome(0);
        // With zero likes left on the server, the like pressed below is refused.
        me.thumbLeft = 0;
        waitFor(() -> cards.getCount() == 1 && SPUtils.Impl.getDiamond() == 100);
        press(R.id.like_button);
        // The dialog is identified by the countdown view it contains, not merely by being the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.countdown_times_over_tv) != null);
        // The refused card goes back on the deck: the count returns to 1 with A on top, and the
        // store holds no swipe from me to A.
        waitFor(() -> cards.getCount() == 1);
        assertEquals(String.valueOf(a.uid), top());
        assertNull(server.store.swiped(me.uid, a.uid));

        // the offer lists the packs of likes; the first (10 likes, 60 diamonds) is bought with diamonds
        ShadowDialog.getLatestDialog().findViewById(R.id.countdown_right_btn).performClick();
        // The pack list is filled in after the offer's right button is clicked, so the test waits
        // for the item to exist before clicking it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.v_item_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        // Worked price: 100 diamonds minus the pack's 60 leaves 40. The server credits the pack's
        // 10 likes to thumbLeft and its 40 to the balance, both asserted below.
        waitFor(() -> SPUtils.Impl.getDiamond() == 40);
        assertEquals(10, me.thumbLeft);
        assertEquals(40, me.diamond);
    }

    @Test
    public void undoWithoutVipOpensTheVipScreenWhoseResultComesBack() throws Exception {
        // Two cards let one be passed while one remains on the deck.
        user("13800000002", "pw", "A");
        user("13800000003", "pw", "B");
        openHome(0);
        waitFor(() -> cards.getCount() == 2);
        press(R.id.pass_button);
        waitFor(() -> cards.getCount() == 1);
        // Without VIP, undo shows an offer dialog and does not restore the card.
        press(R.id.back_button);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.countdown_right_btn).performClick();
        // The started intent is kept so that receiveResult below can be matched to the request
        // that opened VipActivity.
        Intent vip = nextStarted();
        assertEquals(VipActivity.class.getName(), target(vip));
        // The passed card has not come back while the VIP screen is open.
        assertEquals(1, cards.getCount());
        // a paid VIP screen hands back "changed" after saving the new profile: the deck's drawer shows it
        SPUtils.Impl.setVip(1);
        shadowOf(home).receiveResult(vip, Activity.RESULT_OK, new Intent().putExtra("changed", true));
        assertTrue(home.findViewById(R.id.tv_is_vip).isSelected());
    }

    @Test
    public void undoWithVipBringsThePassedCardBack() throws Exception {
        Store.User a = user("13800000002", "pw", "A");
        user("13800000003", "pw", "B");
        // Undo is pressed only after infinite_return is cached as 1, the value the VIP run waits
        // for.
        openHome(1);
        waitFor(() -> cards.getCount() == 2 && SPUtils.getInt("infinite_return", 0) == 1);
        press(R.id.pass_button);
        waitFor(() -> cards.getCount() == 1);
        press(R.id.back_button);
        // No waitFor is needed here: the count goes from 1 back to 2 as soon as back is pressed,
        // with A again on top.
        assertEquals(2, cards.getCount());
        assertEquals(String.valueOf(a.uid), top());
    }

    /** A VIP's long press turns the super like into a gold like; two gold likes are paid with 600 diamonds on the server. */
    @Test
    public void goldLikeIsPaidInDiamonds() throws Exception {
        Store.User a = user("13800000002", "pw", "A");
        // A gets one album entry of type 1 whose resource is served from the stub server's files
        // path.
        Map<String, Object> photo = new HashMap<>();
        photo.put("resource", server.baseUrl() + "/files/a.jpg");
        photo.put("type", 1);
        a.album.add(photo);
        // Worked amount: 700 diamonds minus 600 for two gold likes leaves 100, the balance awaited
        // below.
        me().diamond = 700;
        // The star value 1 is cached before the home screen opens.
        SPUtils.putInt("star", 1); // a returning VIP
        openHome(1);
        waitFor(() -> cards.getCount() == 1 && SPUtils.Impl.getDiamond() == 700);
        // The long press stores power_setting as 1. The next press of the same button then opens
        // DialogGoldLike and not a plain super like.
        deck.findViewById(R.id.superlike_button).performLongClick();
        assertEquals(1, SPUtils.getInt("power_setting", 0));
        press(R.id.superlike_button);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogGoldLike);
        Dialog gold = ShadowDialog.getLatestDialog();
        ((RatingBar) gold.findViewById(R.id.gold_like_ratingbar)).setProgress(2);
        // The rating bar's progress of 2 selects two gold likes. The right button leads to a
        // confirm dialog, and its sure button makes the payment.
        gold.findViewById(R.id.countdown_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitFor(() -> SPUtils.Impl.getDiamond() == 100);
        assertEquals(100, me.diamond);
        // The gold like is stored as swipe value 3.
        assertEquals(3, (int) server.store.swiped(me.uid, a.uid));
    }
}
