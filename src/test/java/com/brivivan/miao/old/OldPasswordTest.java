/*
 * Tests of the older account screens, each step chained by the intent the previous screen started.
 * Each test builds a screen, types into its fields, and clicks next. It then reads the captured
 * intent and builds the next screen from it. The SMS code is read from the stub server's store,
 * and results are checked as the server's stored password and the uid saved in preferences. This
 * class extends OldTestCase directly, so it keeps its own awaitStarted.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.ForgetPasswdActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.ModifyPasswordActivity;
import com.brivivan.miao.activity.PasswdResetActivity;
import com.brivivan.miao.activity.RegisterActivity;
import com.brivivan.miao.activity.SetPasswdActivity;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older app's accounts: register with an SMS code, reset a forgotten password, change the password. */
public class OldPasswordTest extends OldTestCase {

    /**
     * The last intent taken by awaitStarted; a field, since the polling lambda cannot assign a
     * local.
     */
    private Intent started;

    private Intent awaitStarted() throws Exception {
        // Each poll takes the next started intent, if any, and stops once one is found.
        waitFor(() -> (started = nextStarted()) != null);
        return started;
    }

    /**
     * The view with this id must be an EditText or the cast throws.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Registration: the mobile number moves to the password screen, whose code and password create
     * and log in the account.
     */
    @Test
    public void registerWithTheTextedCode() throws Exception {
        String phone = "13800000041";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        type(register, R.id.mobile, phone);
        register.findViewById(R.id.next).performClick();
        Intent next = awaitStarted();
        assertEquals(SetPasswdActivity.class.getName(), target(next));
        // The number typed on the first screen travels in the "mobile" extra.
        assertEquals(phone, next.getStringExtra("mobile"));

        SetPasswdActivity set = Robolectric.buildActivity(SetPasswdActivity.class, next).setup().get();
        // The code the server last sent to this number, which exists only because next was clicked
        // on the first screen.
        type(set, R.id.verifycode, server.store.lastCode(phone));
        type(set, R.id.password, "abc123");
        set.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        // A non-empty saved uid shows the new account was logged in.
        assertFalse(PrefsManager.getInstance().getString("KEY_UID").isEmpty());
        assertTrue(finishing(set));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        // The account starts with the password old999, so the later check shows it was replaced.
        Store.User me = user("13800000042", "old999", "小明");
        ForgetPasswdActivity forget = Robolectric.buildActivity(ForgetPasswdActivity.class, new Intent()).setup().get();
        type(forget, R.id.forget_input_et, me.phone);
        forget.findViewById(R.id.next).performClick();
        Intent next = awaitStarted();
        assertEquals(PasswdResetActivity.class.getName(), target(next));

        PasswdResetActivity reset = Robolectric.buildActivity(PasswdResetActivity.class, next).setup().get();
        // The reset screen's code field has the id testing.
        type(reset, R.id.testing, server.store.lastCode(me.phone));
        type(reset, R.id.password, "new123");
        reset.findViewById(R.id.next).performClick();
        // the screen logs in with the new password
        assertEquals(MainActivity.class.getName(), target(awaitStarted()));
        // The server's record now holds the new password.
        assertEquals("new123", me.password);
        assertEquals(String.valueOf(me.uid), PrefsManager.getInstance().getString("KEY_UID"));
    }

    @Test
    public void changeThePasswordOnlyWithTheRightOldOne() throws Exception {
        // signIn leaves the password pw1234, as the check below shows.
        Store.User me = signIn("13800000043", "小红");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, new Intent()).setup().get();
        type(modify, R.id.old_password, "wrong1");
        type(modify, R.id.new_password, "next123");
        modify.findViewById(R.id.next).performClick();
        // A wrong old password must bring a toast and leave the stored password unchanged.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pw1234", me.password);

        // The same screen is reused; the new password typed earlier is still in its field.
        type(modify, R.id.old_password, "pw1234");
        modify.findViewById(R.id.next).performClick();
        // Finishing the screen marks success; the server's record then holds the new password.
        waitFor(() -> finishing(modify));
        assertEquals("next123", me.password);
    }
}
