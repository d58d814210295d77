package com.brivivan.miao;

import android.app.Activity;
import android.content.Intent;

import com.brivivan.miao.stubserver.StubServer;
import com.brivivan.miao.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's job tests: a stub server on a free loopback port for each test, the app's host setting
 * pointed at it, and a way to wait for replies that arrive on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("miao.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("miao.server");
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, at most 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** A user registered on the stub server, as its register call would make it. */
    protected Store.User user(String phone, String password, String nickname) {
        Store.User u = server.store.create(phone, password);
        u.nickname = nickname;
        u.birthday = "1995-05-05";
        return u;
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String target(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static boolean finishing(Activity a) {
        return a.isFinishing();
    }
}
