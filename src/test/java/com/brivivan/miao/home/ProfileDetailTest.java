/*
 * Tests the profile screen opened by tapping the top card on the home deck. `openCard` seeds one
 * other user with an album, a character tag, a job and interests, and can add a lucky bag. It then
 * opens the home screen, taps the card with a down/up touch pair and builds the profile activity
 * from the started intent. Each test then acts on that profile and checks the stub store: a like
 * that travels back to the deck, a block, or a lucky bag share.
 */
package com.brivivan.miao.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.dialog.DialogLuckyBag;
import com.brivivan.miao.ui.home.ProfileDetailActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card profile opened from the deck: album, tags, interests; its like goes back to the deck; block. */
public class ProfileDetailTest extends HomeTestCase {

    /**
     * The user whose card is shown; `openCard` creates them.
     */
    private Store.User other;
    /**
     * Kept so the profile's result can be handed back to the home screen for the request that
     * opened it.
     */
    private Intent opened;

    /** A user with two photos, a character tag, a job and an interest the viewer shares; the viewer taps the card. */
    private ProfileDetailActivity openCard(boolean withBag) throws Exception {
        other = user("13800000002", "pw", "小红");
        // 90 diamonds in 3 shares gives 30 per share, the amount checked in the lucky bag test.
        if (withBag) {
            // 小红 has put 90 diamonds in a lucky bag of 3 shares
            Store.LuckyBag bag = new Store.LuckyBag();
            bag.key = "bag1";
            bag.uid = other.uid;
            bag.diamond = 90;
            bag.amount = 3;
            bag.remark = "好运";
            server.store.luckyBags.put(bag.key, bag);
        }
        // Two album photos, which is why the banner is expected to hold two pages.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("resource", server.baseUrl() + "/files/p" + i + ".jpg");
            photo.put("type", 1);
            other.album.add(photo);
        }
        other.character = "[\"开朗\"]";
        other.job = "摄影师";
        other.interest = "[{\"type\":2,\"checked\":[\"火锅\",\"寿司\"]}]";
        // Both users tick 火锅 under interest type 2, so there is one interest in common and the
        // shared-interest section shows.
        me().interest = "[{\"type\":2,\"checked\":[\"火锅\"]}]";
        openHome(0);
        waitFor(() -> cards.getCount() == 1);
        SwipeFlingAdapterView stack = (SwipeFlingAdapterView) deck.findViewById(R.id.view_card_stack);
        View card = stack.getSelectedView();
        // The centre of the card, so both touch events land inside it.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap with no movement, which the
        // stack treats as a click on the card.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        opened = nextStarted();
        assertEquals(ProfileDetailActivity.class.getName(), target(opened));
        return Robolectric.buildActivity(ProfileDetailActivity.class, opened).setup().get();
    }

    /**
     * Walks the view tree depth-first and collects the text of each `VISIBLE` `TextView`; a
     * `ViewGroup` that is `INVISIBLE` or `GONE` is not entered, so text hidden by a parent is left
     * out.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void showsTheCardsProfileAndItsLikeGoesBackToTheDeck() throws Exception {
        ProfileDetailActivity detail = openCard(false);
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.invest_banner)).getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        texts(detail.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("开朗") && shown.contains("摄影师") && shown.contains("寿司"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_common_interest).getVisibility());

        // Liking from the profile finishes the activity and returns a result instead of swiping in
        // place.
        detail.findViewById(R.id.profile_btn_like).performClick();
        waitFor(detail::isFinishing);
        // Robolectric does not deliver activity results on its own, so the result is passed to the
        // home screen by hand, with the intent that opened the profile.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitFor(() -> server.store.swiped(me.uid, other.uid) != null);
        // The swipe value 1 is the same one `ChatsTabTest` records for a like.
        assertEquals(1, (int) server.store.swiped(me.uid, other.uid));
    }

    @Test
    public void blockFromTheCardProfileReachesTheServer() throws Exception {
        ProfileDetailActivity detail = openCard(false);
        detail.findViewById(R.id.detail_menu).performClick();
        // The top entry of the menu opens the block dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_top).performClick();
        Dialog black = ShadowDialog.getLatestDialog();
        ListView reasons = (ListView) black.findViewById(R.id.dialog_black_lv);
        // The position is offset by the header count so that it points at the first reason row.
        reasons.performItemClick(reasons.getChildAt(0), reasons.getHeaderViewsCount(), 0);
        black.findViewById(R.id.countdown_left_btn).performClick();
        waitFor(() -> server.store.blocked(me.uid, other.uid));
    }

    @Test
    public void luckyBagOnTheCardProfileGivesAShare() throws Exception {
        ProfileDetailActivity detail = openCard(true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lucky_bag_img).getVisibility());
        detail.findViewById(R.id.lucky_bag_img).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogLuckyBag);
        Dialog bag = ShadowDialog.getLatestDialog();
        TextView content = (TextView) bag.findViewById(R.id.dialog_lucky_bag_content);
        assertEquals("好运", content.getText().toString());
        bag.findViewById(R.id.dialog_lucky_bag_layout).performClick();
        // The share is 90 / 3 = 30.
        waitFor(() -> "+30魅力".equals(content.getText().toString()));
        assertEquals("福袋到手，点个喜欢吧!", ((TextView) bag.findViewById(R.id.dialog_lucky_bag_tips)).getText().toString());
        // The share is added to my glamour, which starts the test with nothing added: 0 + 30.
        assertEquals(30, me.glamour);
        // One take is recorded against the bag.
        assertEquals(1, server.store.luckyBags.get("bag1").takes.size());
    }
}
