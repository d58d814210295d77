/*
 * Runs the first-run guide screen. The enter button must stay invisible until the pager reaches
 * its last page. Clicking it must then start the home screen and clear the isFirst flag.
 */
package com.brivivan.miao.account;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.splash.GuideActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The first-run guide pages; the last one's button leads home, and the guide is not shown again. */
public class GuidePagesTest extends AccountTestCase {

    @Test
    public void lastPageLeadsHome() throws Exception {
        Activity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) a.findViewById(R.id.guide_default_pager);
        View enter = a.findViewById(R.id.guide_enter_btn);
        assertEquals(View.INVISIBLE, enter.getVisibility());
        // Jumps to the last page by index, with the count read from the adapter, so the test holds
        // for any number of guide pages.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        waitForStart(MainActivity.class);
        assertFalse(SPUtils.getBoolean("isFirst", true));
    }
}
