/*
 * Drives the frame shop and frame preview screens under Robolectric against the test server from
 * AppTestCase. Each test first writes a uid and token into SPUtils, then builds FrameShopActivity
 * and polls until its grid holds the server's three frames. It then clicks a grid item and replays
 * the started intent into FrameScanActivity by hand. vipInTheShop makes the user a VIP both on the
 * server and in the locally saved UserInfo before the shop is built. Assertions check both sides:
 * the server's Store.User fields and what SPUtils keeps on the phone.
 */
package com.brivivan.miao.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.settings.FrameScanActivity;
import com.brivivan.miao.ui.settings.FrameShopActivity;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class FrameShopTest extends AppTestCase {

    /** The frame shop lists the server's frames, offers VIP to a user without it, and shows a picked frame's pictures. */
    @Test
    public void framesFromTheServerCanBePickedAndViewed() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        // Uid and token are saved before the shop is built, so the requests it sends once set up
        // carry a session the server accepts.
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        FrameShopActivity shop = Robolectric.buildActivity(FrameShopActivity.class, new Intent()).setup().get();
        GridView frames = (GridView) shop.findViewById(R.id.bubble_gridview);
        // The adapter is filled once the server replies, not during setup, so the test polls; 3 is
        // the length of the server's frame list.
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 3);
        // This user was never made a VIP, so the shop shows its open-VIP bar.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.bubble_open_vip_layout).getVisibility());
        // Position 1 is the second frame of the server list, "星空", whose id is "2".
        frames.performItemClick(null, 1, 1);
        Intent scan = nextStarted();
        assertEquals(FrameScanActivity.class.getName(), target(scan));
        FrameInfo picked = (FrameInfo) scan.getSerializableExtra("info");
        assertEquals("星空", picked.getName());
        // All three picture addresses of the picked frame are fetched over HTTP from the server.
        for (String picture : new String[]{picked.getImage(), picked.getBanner(), picked.getMain_pic()}) {
            try (InputStream in = new URL(picture).openStream()) {
                // decodeStream gives null when the bytes are not an image, so a non-null bitmap
                // proves a real picture was served; the URL is the failure message.
                assertNotNull(picture, BitmapFactory.decodeStream(in));
            }
        }
    }

    /** A VIP wearing frame 1 opens the frame shop; it lists the server's three frames. */
    private FrameShopActivity vipInTheShop(Store.User me) throws Exception {
        // The server refuses to save a frame for a user whose vip is 0, so this must be set before
        // any frame is applied.
        me.vip = 1;
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        // The locally saved profile carries a glory_vip border privilege, so the shop can treat
        // the user as a VIP without fetching the profile first.
        SPUtils.Impl.saveUserInfo(GsonUtils.get().fromJson("{\"nickname\":\"我\",\"head\":\"\",\"glory_vip\":{\"border\":1}}", UserInfo.class));
        FrameShopActivity shop = Robolectric.buildActivity(FrameShopActivity.class, new Intent()).setup().get();
        GridView frames = (GridView) shop.findViewById(R.id.bubble_gridview);
        waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 3);
        return shop;
    }

    /** A VIP applies a previewed frame: the server keeps it, the phone remembers it as the frame worn. */
    @Test
    public void aVipAppliesAFrame() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        FrameShopActivity shop = vipInTheShop(me);
        GridView frames = (GridView) shop.findViewById(R.id.bubble_gridview);
        frames.performItemClick(null, 1, 1);
        // Robolectric only records the started intent, so the preview screen is built from it
        // here.
        FrameScanActivity scan = Robolectric.buildActivity(FrameScanActivity.class, nextStarted()).setup().get();
        scan.findViewById(R.id.frame_use_btn).performClick();
        // The screen finishes only after the server has answered the save, so the test waits for
        // it.
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The server stored id "2", the frame at grid position 1.
        assertEquals("2", me.borderId);
        assertEquals("星空", SPUtils.Impl.getFrameInfo().getName());
    }

    /** A frame applied, then another only looked at: leaving the shop still hands back the frame applied. */
    @Test
    public void anAppliedFrameIsKeptAfterLookingAtAnother() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        FrameShopActivity shop = vipInTheShop(me);
        GridView frames = (GridView) shop.findViewById(R.id.bubble_gridview);
        frames.performItemClick(null, 1, 1);
        Intent first = nextStarted();
        FrameScanActivity scan = Robolectric.buildActivity(FrameScanActivity.class, first).setup().get();
        scan.findViewById(R.id.frame_use_btn).performClick();
        waitFor(scan::isFinishing);
        // This hands the preview's result back to the shop as if the user had returned to it;
        // without this step the shop would not know a frame was applied.
        shadowOf(shop).receiveResult(first, shadowOf(scan).getResultCode(), null);
        // Position 2 is the third frame, "皇冠", which is only looked at.
        frames.performItemClick(null, 2, 2);
        Intent second = nextStarted();
        FrameScanActivity look = Robolectric.buildActivity(FrameScanActivity.class, second).setup().get();
        // Going back without applying leaves the preview's result code unset, which is
        // RESULT_CANCELED.
        look.findViewById(R.id.back).performClick();
        shadowOf(shop).receiveResult(second, shadowOf(look).getResultCode(), null);
        shop.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // The result names the frame applied, "星空", not the last one looked at.
        assertEquals("星空", ((FrameInfo) shadowOf(shop).getResultIntent().getSerializableExtra("frameInfo")).getName());
    }
}
