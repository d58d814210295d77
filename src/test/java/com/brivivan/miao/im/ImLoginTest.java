/*
 * Checks the chat login path. signIn caches a user's uid and a fresh server token in SPUtils.
 * startHome opens the home screen, runs the IM service it started, and waits until the stub IM
 * server marks the user online. Each test then counts frames by command number: frames the server
 * received through server.im.sessions(), or frames read by an ImPeer socket logged in as another
 * user.
 */
package com.brivivan.miao.im;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImLoginTest extends ImTestCase {

    /** The app logs in to the IM server and pulls what was sent to the user while offline. */
    @Test
    public void logsInAndPullsOfflineMessages() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        // The peer sends before the app has connected. Waiting for the peer to read one frame with
        // command 641 back means the server has handled the message before the socket closes and
        // the app logs in.
        try (ImPeer p = new ImPeer(server, peer.uid)) {
            p.say(me.uid, "m1", "你在吗");
            waitFor(() -> p.count(641) == 1);
        }
        startHome(me);
        // history reads the app's local message database. The message only appears there after the
        // service pulls it following login.
        waitFor(() -> history(me, peer).size() == 1);
        List<MessageEntity> got = history(me, peer);
        assertEquals("你在吗", got.get(0).getText());
        assertEquals(2, got.get(0).getMessageState());
        // After the pulled message is stored, exactly one frame with command 516 reaches the
        // server.
        waitFor(() -> server.im.sessions().frames(516) == 1);
    }

    /** The service's 30 s heartbeat alarm sends 257 to the server. */
    @Test
    public void heartbeatGoesOut() throws Exception {
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm beat = alarms.peekNextScheduledAlarm();
        // The heartbeat alarm repeats every 30 × 1000 = 30 000 ms.
        assertEquals(30 * 1000, beat.getIntervalMs());
        // Nothing with command 257 has arrived before the alarm fires, so the single frame counted
        // afterwards comes from firing it.
        assertEquals(0, server.im.sessions().frames(257));
        alarms.fireAlarm(beat);
        waitFor(() -> server.im.sessions().frames(257) == 1);
    }

    /** A second login of the same user kicks this one (387) back to the login screen. */
    @Test
    public void secondLoginKicksBackToLogin() throws Exception {
        Store.User me = signIn("13800000001", "我");
        MainActivity home = startHome(me);
        // A second socket logs in with the same uid while the app is still online.
        try (ImPeer again = new ImPeer(server, me.uid)) {
            boolean[] atLogin = {false};
            waitFor(() -> {
                // Each poll drains every started intent, because other activities may be started
                // before the login screen. atLogin is a one-element array, so the lambda can latch
                // the result across polls.
                for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                    atLogin[0] |= GuideLoginActivity.class.getName().equals(target(i));
                }
                return atLogin[0];
            });
            assertTrue(home.isFinishing());
            // Being kicked clears the cached uid to an empty string.
            assertEquals("", SPUtils.Impl.getUid());
            // The second connection has read exactly one frame with command 386.
            assertEquals(1, again.count(386));
        }
    }
}
