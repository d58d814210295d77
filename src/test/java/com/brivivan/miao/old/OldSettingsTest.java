/*
 * Drives the older account screen (PersonalCenterActivity) under Robolectric as a logged-in user
 * and checks what each control leaves behind: the notice settings JSON kept in AppPreferences
 * under KEY_NOTICE_SETTING, the switch's background drawable, a toast, the screens started and the
 * HTTP token. The helper notices() re-reads and parses that JSON on every call, so each assertion
 * sees the store as it is after the click. Steps whose outcome depends on a stub server reply poll
 * with waitFor before asserting.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.LoginIndexActivity;
import com.brivivan.miao.activity.PersonalCenterActivity;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.setting.AboutActivity;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app's own account screen: notice and sound switches, update check, about, log out. */
public class OldSettingsTest extends OldScreenTestCase {

    private static NoticeSetting notices() {
        return NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
    }

    @Test
    public void soundSwitchShowsOnWhileSoundIsOn() throws Exception {
        loggedIn(person("13800000081", "小明", "1"));
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();
        View sound = screen.findViewById(R.id.setting_voice_tv);
        // The drawable is compared by the resource id Robolectric's shadow records it was created
        // from; a fresh login starts with the sound switch drawn as on.
        assertEquals(R.drawable.notifi_on, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertFalse(notices().isVoice());
        assertEquals(R.drawable.notifi_off, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void switchesUpdateCheckAboutAndLogOut() throws Exception {
        loggedIn(person("13800000081", "小明", "1"));
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class, new Intent()).setup().get();

        // the nearby-notice switch flips once the server took it; the sound one stays on the phone
        screen.findViewById(R.id.setting_pd_tv).performClick();
        // The nearby switch is polled for because its stored value changes only after the server's
        // reply; isNotify is then checked to be left on by that click.
        waitFor(() -> !notices().isNotifyNear());
        assertTrue(notices().isNotify());
        screen.findViewById(R.id.setting_voice_tv).performClick();
        // Sound is asserted straight after the click, with no wait, because it is stored only on
        // the phone.
        assertFalse(notices().isVoice());

        screen.findViewById(R.id.setting_gx_layout).performClick();
        // The update check ends in a toast, so the test polls until the stub server's answer has
        // been shown.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.setting_about_layout).performClick();
        Intent about = awaitStarted();
        assertEquals(AboutActivity.class.getName(), target(about));
        // Building the about screen from the captured intent checks that it starts with what the
        // account screen passed it.
        Robolectric.buildActivity(AboutActivity.class, about).setup();

        screen.findViewById(R.id.exit_login_btn).performClick();
        // Logging out goes through a confirmation dialog, and its "退出" button is found in the
        // latest dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertEquals(LoginIndexActivity.class.getName(), target(awaitStarted()));
        // The token counts as cleared whether the store returns null or an empty string.
        assertTrue(PrefsManager.getInstance().getString("KEY_HTTP_TOKEN") == null
                || PrefsManager.getInstance().getString("KEY_HTTP_TOKEN").isEmpty());
        assertTrue(finishing(screen));
    }
}
