/*
 * Tests the settings screen against the test server from AppTestCase. openSettings signs a fresh
 * user in through SPUtils and builds SettingActivity. The tests then click through to the
 * notification switches, the log-out dialogs and the version check. Each assertion looks at the
 * server's Store.User, the server's sessions, SPUtils, or the toast shown.
 */
package com.brivivan.miao.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.settings.SettingActivity;
import com.brivivan.miao.ui.settings.SettingNotificationActivity;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Settings: notification switches kept on the server, log out, check for a new version. */
public class SettingsTest extends AppTestCase {

    /**
     * Set by openSettings; the tests read and change this server-side user directly.
     */
    private Store.User me;
    /**
     * Kept so the log-out test can check that this exact session is gone from the server.
     */
    private String token;

    /**
     * Must be called first in each test, since it fills me and token.
     */
    private SettingActivity openSettings() {
        me = user("13800000001", "pw", "我");
        token = server.store.newToken(me);
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(token);
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    /**
     * Searches the row depth-first and returns the first CheckBox found, or null when there is
     * none; a settings row wraps its switch inside other views.
     */
    private static CheckBox switchOf(View item) {
        if (item instanceof CheckBox) return (CheckBox) item;
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                CheckBox c = switchOf(((ViewGroup) item).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void notificationSwitchesAreReadFromAndSavedOnTheServer() throws Exception {
        SettingActivity settings = openSettings();
        // The change is made on the server after settings are open but before the notification
        // screen loads. A value of 1 therefore shows as an unchecked switch there.
        me.thumb = 1; // likes notifications were switched off on another phone
        settings.findViewById(R.id.setting_notification).performClick();
        Intent started = nextStarted();
        assertEquals(SettingNotificationActivity.class.getName(), target(started));
        Activity notify = Robolectric.buildActivity(SettingNotificationActivity.class, started).setup().get();
        CheckBox likes = switchOf(notify.findViewById(R.id.setting_notify_recive_zan));
        CheckBox matches = switchOf(notify.findViewById(R.id.setting_notify_recive_match));
        // The likes switch turning off proves the screen read the server's value rather than a
        // default.
        waitFor(() -> !likes.isChecked());
        matches.performClick();
        // The save button sends all three switches; the screen finishes once the server has
        // answered.
        notify.findViewById(R.id.right).performClick();
        waitFor(notify::isFinishing);
        // Clicking the on switch turned matches off, stored as 1. Likes keeps the 1 set above, and
        // news stays 0.
        assertEquals(1, me.matched);
        assertEquals(1, me.thumb);
        assertEquals(0, me.news);
        // The default is true, so false proves the phone saved the switch as well.
        assertFalse(SPUtils.getBoolean("match", true));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        // Log-out takes two dialogs: a menu entry first, then a confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_ok).performClick();
        assertEquals(GuideLoginActivity.class.getName(), target(nextStarted()));
        // The local token is cleared to an empty string.
        assertEquals("", SPUtils.Impl.getToken());
        // The server is told after the login screen has started, so the test polls until the
        // session is removed.
        waitFor(() -> server.store.session(String.valueOf(me.uid), token) == null);
    }

    @Test
    public void checkForUpdateAsksTheServer() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_new_version).performClick();
        // The toast uses its own layout, so the text is read from tv_toast. The server reports no
        // newer version when its release code is not above the app's.
        waitFor(() -> ShadowToast.getLatestToast() != null && "未发现新版本".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()));
    }
}
