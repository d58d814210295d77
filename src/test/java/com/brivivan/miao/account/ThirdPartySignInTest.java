/*
 * Clicks the QQ and WeChat buttons on the sign-in screen, idling the main looper for a second
 * after each click so posted work runs. It then checks that nothing was started, the screen is
 * still open and no uid was saved.
 */
package com.brivivan.miao.account;

import android.app.Activity;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** QQ and WeChat go to the sign-in stand-in, which has no service; the user stays on the sign-in screen. */
public class ThirdPartySignInTest extends AccountTestCase {

    @Test
    public void qqAndWeChatComeBackToSignIn() throws Exception {
        Activity a = Robolectric.buildActivity(GuideLoginActivity.class).setup().get();
        a.findViewById(R.id.guide_login).performClick();
        // Idling moves the paused looper's clock forward, so delayed callbacks from the first
        // click fire before the second click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.guide_login_weixin).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        assertEquals("", SPUtils.Impl.getUid());
    }
}
