/*
 * Tests the chat bubble shop, building on HomeTestCase's signed-in user and home screen. The first
 * test opens home so that the user's VIP privileges are saved locally, then applies a VIP-only
 * bubble and checks BubbleManager's record and the downloaded picture. The second test signs in
 * without opening home, so no privileges are saved, and checks that the VIP offer is opened and
 * that nothing is applied or downloaded.
 */
package com.brivivan.miao.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brivivan.miao.R;
import com.brivivan.miao.home.HomeTestCase;
import com.brivivan.miao.manager.BubbleManager;
import com.brivivan.miao.ui.settings.BubbleShopActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BubbleShopTest extends HomeTestCase {

    /** A VIP, whose privileges the home screen saved, picks a VIP bubble: its picture is fetched and it becomes theirs. */
    @Test
    public void aVipPicksAVipBubble() throws Exception {
        openHome(1);
        // Home saves the profile with its glory_vip privileges asynchronously; the shop reads
        // them, so it must wait.
        waitFor(() -> SPUtils.Impl.getUserInfo() != null);
        BubbleShopActivity shop = Robolectric.buildActivity(BubbleShopActivity.class, new Intent()).setup().get();
        GridView bubbles = (GridView) shop.findViewById(R.id.bubble_gridview);
        // The server lists three bubbles, and the last one is VIP only.
        waitFor(() -> bubbles.getAdapter() != null && bubbles.getAdapter().getCount() == 3);
        // A VIP sees no open-VIP bar.
        assertEquals(View.GONE, shop.findViewById(R.id.bubble_open_vip_layout).getVisibility());
        // Position 2 is bubble id 3, the VIP-only one.
        bubbles.performItemClick(null, 2, 2);
        // BubbleManager keeps the chosen bubble per uid; the choice is saved only after the
        // picture arrives, hence the polling.
        waitFor(() -> new BubbleManager().getUserBubble(shop, SPUtils.Impl.getUid()) == 3);
        // A non-empty file shows the bubble picture was fetched and stored.
        assertTrue(BubbleManager.getBubbleFile(shop, 3).length() > 0);
        shop.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
    }

    /** Without the bubble privilege a VIP bubble is not applied: the VIP offer comes up instead. */
    @Test
    public void aVipBubbleOffersVipToOthers() throws Exception {
        // Only uid and token are saved; no profile with privileges is stored, so the shop treats
        // this user as having no bubble privilege.
        SPUtils.Impl.setUid(String.valueOf(me().uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        BubbleShopActivity shop = Robolectric.buildActivity(BubbleShopActivity.class, new Intent()).setup().get();
        GridView bubbles = (GridView) shop.findViewById(R.id.bubble_gridview);
        waitFor(() -> bubbles.getAdapter() != null && bubbles.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.bubble_open_vip_layout).getVisibility());
        bubbles.performItemClick(null, 2, 2);
        // Confirming the dialog is what starts the VIP screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        Intent offer = nextStarted();
        assertEquals(VipActivity.class.getName(), target(offer));
        assertEquals(21013, offer.getIntExtra("vip", 0));
        // 0 means no bubble is recorded for this uid.
        assertEquals(0, new BubbleManager().getUserBubble(shop, SPUtils.Impl.getUid()));
        assertFalse(BubbleManager.getBubbleFile(shop, 3).exists());
    }
}
