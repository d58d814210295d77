/*
 * Checks a push in the background end to end. A matched peer's ImPeer socket sends a message while
 * the shadowed ActivityManager reports the app's process at background importance. The test then
 * reads the single notification: its text, and the intent its PendingIntent wraps, which must open
 * MessageActivity for that peer.
 */
package com.brivivan.miao.misc;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.msg.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message pushed while the app is in the background becomes a notification that opens the chat. */
public class PushNotificationTest extends ImTestCase {

    @Test
    public void messageInTheBackgroundIsNotified() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        server.store.swipe(me, peer, 1);
        // The likes in both directions make the peer a match before the home screen starts.
        server.store.swipe(peer, me, 1);
        startHome(me);

        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow now lists the app's process at background importance, so the app finds itself
        // in the background when it reads running processes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        try (ImPeer p = new ImPeer(server, peer.uid)) {
            p.say(me.uid, "m1", "周末一起去爬山吗");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification must be posted for the single message.
            waitFor(() -> shadowOf(nm).size() == 1);
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            ShadowNotification shown = shadowOf(n);
            // The actual content text is printed if the check fails.
            assertTrue(String.valueOf(shown.getContentText()), String.valueOf(shown.getContentText()).contains("周末一起去爬山吗"));
            // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MessageActivity.class.getName(), target(open));
            // The chat is opened with the peer's uid as a string extra.
            assertEquals(String.valueOf(peer.uid), open.getStringExtra("userId"));
        }
    }
}
