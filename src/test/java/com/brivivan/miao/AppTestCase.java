package com.brivivan.miao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.ContactDBHelper;
import com.brivivan.miao.im.db.GreetDBHelper;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMMessageDownloadManager;
import com.brivivan.miao.im.manager.IMMessageRevManager;
import com.brivivan.miao.im.manager.IMMessageSendManager;
import com.brivivan.miao.im.manager.IMNotificationManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.manager.IMSendMonitorManager;
import com.brivivan.miao.im.manager.IMUnreadMsgManager;
import com.brivivan.miao.im.manager.IMUploadManager;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.manager.PicUploadManager;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.stubserver.StubServer;
import com.brivivan.miao.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a stub server on a free loopback port for each test, the app's host settings
 * (both generations) pointed at it, and a way to wait for replies that arrive on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // SPUtils keeps the preferences of the first application it saw; each test has a new one.
        SPUtils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start();
        System.setProperty("miao.server", server.baseUrl());
        System.setProperty("miao.old.server", server.baseUrl());
        System.setProperty("miao.old.tcp", server.oldIm.address());
    }

    /** Each test starts as a fresh process would: Robolectric keeps static fields, so the app's singletons are dropped. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{MsgDBHelper.class, ContactDBHelper.class, GreetDBHelper.class,
                IMLoginManager.class, IMSendMonitorManager.class, IMRecentSessionManager.class,
                IMMessageSendManager.class, IMMessageRevManager.class, IMUnreadMsgManager.class,
                IMMessageDownloadManager.class, IMNotificationManager.class, IMUploadManager.class,
                MessageNotifyCenter.class, MessageHelper.class, PicUploadManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Closes the IM connection and the send monitor thread, as a logout does, and leaves no singleton behind. */
    @After
    public void dropIm() throws Exception {
        IMLoginManager.instance().reset();
        IMSendMonitorManager.instance().reset();
        freshProcess();
    }

    @After
    public void stopServer() {
        System.clearProperty("miao.server");
        System.clearProperty("miao.old.server");
        System.clearProperty("miao.old.tcp");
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

    /** An app on the phone that opens VIEW links of this scheme. */
    protected void installAppFor(String scheme) {
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** A user registered on the stub server, as its register call would make it. */
    protected Store.User user(String phone, String password, String nickname) {
        Store.User u = server.store.create(phone, password);
        u.nickname = nickname;
        u.birthday = "1995-05-05";
        return u;
    }

    /** A form post to the stub server as another client of the user with this session would send it; the reply's body. */
    protected String post(Store.User from, String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + from.uid + "&token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** A form post from another client of the user, with a new session of its own; the reply's body. */
    protected String asClient(Store.User from, String path, String form) throws Exception {
        return post(from, server.store.newToken(from), path, form);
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
