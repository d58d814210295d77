/*
 * Checks HonorLevelActivity and a profile's level badge against the level table the stub server
 * serves, with a user's level depending on their diamonds. HomeTestCase supplies me(), the me
 * field, openHome and the cards adapter the profile test takes its user from. Levels show as pager
 * pages tagged with their position, and tapping one, or the badge, opens a DialogLevelInfo named
 * for that level.
 */
package com.brivivan.miao.pay;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.home.HomeTestCase;
import com.brivivan.miao.ui.dialog.DialogLevelInfo;
import com.brivivan.miao.ui.home.ProfileDetailActivity;
import com.brivivan.miao.ui.vip.HonorLevelActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HonorLevelTest extends HomeTestCase {

    /** With no user to show, the honour screen closes without asking the server for anyone. */
    @Test
    public void withoutAUserTheHonourScreenCloses() {
        // Without an "oid" extra the screen is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(HonorLevelActivity.class, new Intent()).setup().get().isFinishing());
    }

    /** The screen shows the server's level table with the user at the level its diamonds reach, and
     * a tapped level opens its info card. */
    @Test
    public void theScreenShowsTheUsersLevelsAndALevelsInfo() throws Exception {
        me().diamond = 120;
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        HonorLevelActivity screen = Robolectric.buildActivity(HonorLevelActivity.class,
                new Intent().putExtra("oid", String.valueOf(me.uid))).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
        // Three child pages means the adapter has built the current page and a neighbour on each
        // side.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
        // With 120 diamonds the user sits on page 1, shown as level "6", with "500" as the next
        // top-up figure.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("6", ((TextView) screen.findViewById(R.id.hlv_current).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("500", ((TextView) screen.findViewById(R.id.tv_diamond_top_up_next)).getText().toString());
        View gold = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page 2 is found by its tag_position tag rather than by child index, since the order
            // of children need not follow page order.
            if (Integer.valueOf(2).equals(pager.getChildAt(i).getTag(R.id.tag_position))) gold = pager.getChildAt(i);
        }
        gold.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogLevelInfo);
        assertEquals("GOLD", ((TextView) dialog.findViewById(R.id.tv_level_name)).getText().toString());
    }

    /** A card's profile shows the user's level from the server's table; its badge opens that level's
     * info, fetched from the server. */
    @Test
    public void aProfilesLevelBadgeOpensTheLevelsInfo() throws Exception {
        // A second user with 600 diamonds is the single card the home screen shows, and her badge
        // must read "11".
        user("13800000002", "pw", "小红").diamond = 600;
        openHome(0);
        waitFor(() -> cards.getCount() == 1);
        ProfileDetailActivity profile = Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent().putExtra("info", (UserInfo) cards.getItem(0))).setup().get();
        View badge = profile.findViewById(R.id.detail_hlv_honor);
        assertEquals("11", ((TextView) badge.findViewById(R.id.tv_text)).getText().toString());
        badge.performClick();
        // The badge's info dialog is polled for because its content is fetched from the server
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogLevelInfo);
        assertEquals("GOLD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_name)).getText().toString());
    }
}
