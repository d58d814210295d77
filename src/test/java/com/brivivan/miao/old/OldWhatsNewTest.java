/*
 * Checks the older what's-new pager, whose third page (position 2) shows hot tags from the stub
 * server and sends the picked ones. It also checks the SelectTabActivity picker shown after
 * sign-up, which takes its tags, minimum and maximum from a Tags extra. Picks are read back from
 * the server through OldEditFieldsTest.selftags and come back in tap order. Page fragments are
 * found by their "position" argument and by a tag text already drawn, because the pager creates
 * them lazily and the tags arrive asynchronously.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.NewUpdateActivity;
import com.brivivan.miao.activity.SelectTabActivity;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.stubserver.Store;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What's new after an update (its last page picks hot tags), and the hot tags picker after sign-up. */
public class OldWhatsNewTest extends OldScreenTestCase {

    @Test
    public void whatsNewPicksHotTagsThenGoesOn() throws Exception {
        Store.User me = signIn("13800000311", "小兰");
        NewUpdateActivity news = Robolectric.buildActivity(NewUpdateActivity.class, new Intent()).setup().get();
        ((ViewPager) news.findViewById(R.id.updatepager)).setCurrentItem(2);
        final Fragment[] last = {null};
        // The page fragment is polled for until its view holds the "旅行" tag, which shows that the
        // server's hot tags have been drawn.
        waitFor(() -> {
            for (Fragment f : news.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("position") == 2 && f.getView() != null && withText(f.getView(), "旅行") != null) last[0] = f;
            }
            return last[0] != null;
        });
        withText(last[0].getView(), "旅行").performClick();
        withText(last[0].getView(), "音乐").performClick();
        View send = last[0].getView().findViewById(R.id.ll_send);
        // After two picks the send control is visible.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        // The saved tags come back in the order they were tapped.
        assertEquals(Arrays.asList("旅行", "音乐"), OldEditFieldsTest.selftags(server, me));
    }

    @Test
    public void whatsNewShowsEachHotTagOnceAfterPagingBack() throws Exception {
        signIn("13800000313", "小芳");
        NewUpdateActivity news;
        // the hot tags arrive only after the user has been to the tags page, back to the first and there again
        synchronized (server.store) {
            news = Robolectric.buildActivity(NewUpdateActivity.class, new Intent()).setup().get();
            ViewPager pager = news.findViewById(R.id.updatepager);
            for (int page : new int[]{2, 0, 2}) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                pager.setCurrentItem(page, false);
            }
        }
        final ViewGroup[] tags = {null};
        waitFor(() -> {
            for (Fragment f : news.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("position") == 2 && f.getView() != null && withText(f.getView(), "旅行") != null)
                    tags[0] = f.getView().findViewById(R.id.myTabListView);
            }
            return tags[0] != null;
        });
        // Counting the children that hold "旅行" shows that tags from repeated visits are not drawn
        // twice.
        int shown = 0;
        for (int i = 0; i < tags[0].getChildCount(); i++) {
            if (withText(tags[0].getChildAt(i), "旅行") != null) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void selectTabSavesPickedTags() throws Exception {
        Store.User me = signIn("13800000312", "小军");
        Intent intent = new Intent().putExtra("tag",
                new Gson().fromJson("{\"hot\":[\"电影\",\"美食\",\"运动\"],\"min\":2,\"max\":5}", SetUserBaseInfoResponse.Tags.class));
        SelectTabActivity pick = Robolectric.buildActivity(SelectTabActivity.class, intent).setup().get();
        View root = pick.findViewById(R.id.myTabListView);
        withText(root, "美食").performClick();
        pick.findViewById(R.id.next).performClick();
        // One pick against a minimum of 2 is refused with this toast, and no screen is started.
        assertEquals("最少选择2个最能代表你的标签", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        withText(root, "电影").performClick();
        pick.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        // Tap order again: 美食 before 电影.
        assertEquals(Arrays.asList("美食", "电影"), OldEditFieldsTest.selftags(server, me));
    }

    @Test
    public void selectTabLeftWithBackNoLongerListensForHeights() throws Exception {
        signIn("13800000314", "小伟");
        Intent intent = new Intent().putExtra("tag",
                new Gson().fromJson("{\"hot\":[\"电影\",\"美食\"],\"min\":1,\"max\":5}", SetUserBaseInfoResponse.Tags.class));
        ActivityController<SelectTabActivity> pick = Robolectric.buildActivity(SelectTabActivity.class, intent).setup();
        pick.get().onBackPressed();
        assertTrue(pick.get().isFinishing());
        // Running the rest of the lifecycle after back lets the screen be destroyed, and after
        // that no receiver for "com.tab.myHeight" remains on the application.
        pick.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.tab.myHeight")));
    }
}
