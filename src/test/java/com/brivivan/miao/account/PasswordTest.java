/*
 * Covers the two ways into the password reset screen, and both end in newPassword. In forgot
 * password, a phone number and the server's latest SMS code open the reset screen, and the new
 * password then signs the user in. In change password, the settings screen needs an existing
 * session, and that session must stay valid after the change. A third test checks that the
 * settings hide the change entry after a third-party login.
 */
package com.brivivan.miao.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.login.findpwd.FindPwdResetActivity;
import com.brivivan.miao.ui.login.findpwd.FindPwdVerifycodeActivity;
import com.brivivan.miao.ui.settings.SettingActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Forgot password (phone, code, new password) and change password from the settings. */
public class PasswordTest extends AccountTestCase {

    /**
     * Builds the reset screen from the intent the previous screen started, so its extras arrive,
     * then types the same password into both fields and submits. It returns without waiting, and
     * the caller waits for whatever the screen does next.
     */
    private static Activity newPassword(Intent reset, String password) {
        Activity r = Robolectric.buildActivity(FindPwdResetActivity.class, reset).setup().get();
        type(r.getWindow().getDecorView(), R.id.password, password);
        type(r.getWindow().getDecorView(), R.id.passwordOk, password);
        r.findViewById(R.id.right).performClick();
        return r;
    }

    @Test
    public void forgotPasswordResetsAndSignsIn() throws Exception {
        final Store.User u = user("13800000001", "abc123", "Mia");
        Activity a = Robolectric.buildActivity(FindPwdVerifycodeActivity.class).setup().get();
        type(a.getWindow().getDecorView(), R.id.reg_verify_et_phone, "13800000001");
        a.findViewById(R.id.reg_verify_btn_resend).performClick();
        // The code is read from the store only once it exists, because the resend click requests
        // it asynchronously.
        waitFor(() -> server.store.lastCode("13800000001") != null);
        type(a.getWindow().getDecorView(), R.id.reg_verify_et_verifycode, server.store.lastCode("13800000001"));
        a.findViewById(R.id.right).performClick();

        newPassword(waitForStart(FindPwdResetActivity.class), "new456");
        waitForStart(MainActivity.class);
        assertEquals("new456", u.password);
        assertEquals(String.valueOf(u.uid), SPUtils.Impl.getUid());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        final Store.User u = user("13800000001", "abc123", "Mia");
        session(u);
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.setting_changepass).performClick();

        final Activity r = newPassword(waitForStart(FindPwdResetActivity.class), "new456");
        waitFor(r::isFinishing);
        assertEquals("new456", u.password);
        // The saved uid and token must still resolve to the same user, so changing the password
        // does not end the session.
        assertEquals(u, server.store.session(SPUtils.Impl.getUid(), SPUtils.Impl.getToken()));
    }

    /** Every login writes is_thirdLogin; after a QQ/WeChat one the settings offer no password to change. */
    @Test
    public void thirdPartySessionHasNoPasswordToChange() {
        session(user("13800000001", "abc123", "Mia"));
        SPUtils.putBoolean("is_thirdLogin", true);
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.setting_changepass).getVisibility());
    }
}
