package com.brivivan.miao.account;

import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.ui.splash.SplashActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;

/** The launcher sends a logged-out user to sign-in and a logged-in one home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest extends AccountTestCase {

    /**
     * The splash waits for its fade-in (a view animation started with startNow() after setAnimation, which
     * Robolectric's simulated runner drops), so frames are really drawn here.
     */
    @Before
    public void drawFrames() {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawing() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void loggedOutGoesToSignIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(GuideLoginActivity.class);
    }

    @Test
    public void loggedInGoesHome() throws Exception {
        session(user("13800000001", "abc123", "Mia"));
        UserInfo cached = new UserInfo();
        cached.setHead(server.baseUrl() + "/files/head.jpg");
        SPUtils.Impl.saveUserInfo(cached);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(MainActivity.class);
    }

    /** No face icon cached yet: the profile the server gives for the session counts as logged in, and is kept. */
    @Test
    public void sessionWithoutCachedProfileGoesHome() throws Exception {
        Store.User u = user("13800000001", "abc123", "Mia");
        session(u);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(MainActivity.class);
        assertEquals("Mia", SPUtils.getString("nick_name", ""));
    }
}
