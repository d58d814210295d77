/*
 * Covers two settings flows against the stub server. The first is FreedomActivtiy, where one OK
 * button first looks up a phone number and then sends the invite, with the server recording the
 * inviter on the invited user. The second is pay password entry, which needs the login password
 * from the account-confirm screen, takes the PIN twice, and starts over when the two entries
 * differ or the server refuses. Each test starts a session for a seeded user and checks the
 * server's record, the toast, or the prompt text.
 */
package com.brivivan.miao.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.FreedomActivtiy;
import com.brivivan.miao.ui.settings.ConfirmAccountActivity;
import com.brivivan.miao.ui.settings.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Inviting a user found by phone number (user/set_user_power); setting the pay password. */
public class PowerAndPayPasswordTest extends AccountTestCase {

    @Test
    public void userLookedUpByPhoneIsInvited() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        Store.User friend = user("13800000002", "pw", "小红");
        session(me);
        // The class name is spelled as the app declares it.
        FreedomActivtiy screen = Robolectric.buildActivity(FreedomActivtiy.class).setup().get();
        type(screen.findViewById(android.R.id.content), R.id.freedom_edtPhoneNum, "13800000002");
        // This first press only looks up the number. The same button pressed again below sends the
        // invite.
        screen.findViewById(R.id.freedom_ok_btn).performClick();
        TextView name = screen.findViewById(R.id.freedom_name_age_tv);
        // The lookup reply arrives in the background, so the test waits for the name to be filled
        // in.
        waitFor(() -> name.getText().length() > 0);
        assertTrue(name.getText().toString().startsWith("小红"));

        screen.findViewById(R.id.freedom_ok_btn).performClick();
        waitFor(screen::isFinishing);
        // The server stores my uid on the invited user's record.
        assertEquals(me.uid, friend.invitedBy);
        assertEquals("您已成功邀请", lastToast());
    }

    @Test
    public void unknownPhoneGoesBackToPhoneEntry() throws Exception {
        session(user("13800000001", "pw", "我"));
        FreedomActivtiy screen = Robolectric.buildActivity(FreedomActivtiy.class).setup().get();
        type(screen.findViewById(android.R.id.content), R.id.freedom_edtPhoneNum, "13900000000");
        screen.findViewById(R.id.freedom_ok_btn).performClick();
        // An unknown number brings a toast, and the screen returns to phone entry instead of
        // showing user details.
        waitFor(() -> "用户不存在".equals(lastToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.freedom_phone_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.freedom_userinfo_layout).getVisibility());
    }

    @Test
    public void payPasswordIsSetAfterTheAccountIsConfirmed() throws Exception {
        Store.User me = user("13800000001", "secret1", "我");
        session(me);
        // The login_pwd extra returned by the confirm step is passed on unchanged to the pay
        // password screen.
        Intent checked = confirmAccount(new Intent(), "secret1");
        setPayPassword(new Intent().putExtra("login_pwd", checked.getStringExtra("login_pwd")), "135790");
        assertEquals("135790", me.payPassword);
    }

    @Test
    public void secondEntryThatDiffersStartsOver() throws Exception {
        Store.User me = user("13800000001", "secret1", "我");
        session(me);
        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class,
                new Intent().putExtra("login_pwd", "secret1")).setup().get();
        EditText pin = set.findViewById(R.id.pv_pinview);
        pin.setText("135790");
        // The second entry differs from the first, so the prompt switches to the error text and
        // entry starts over.
        pin.setText("135791");
        assertEquals(set.getString(R.string.set_pwd_error), ((TextView) set.findViewById(R.id.tv_set_pwd)).getText().toString());
        set.findViewById(R.id.right).performClick();
        // The refused save leaves the server's pay password unset.
        assertEquals("请先设置密码", lastToast());
        assertEquals(null, me.payPassword);
    }

    /** The account to confirm shows the number's first and last three digits, the middle masked. */
    @Test
    public void confirmScreenMasksTheMiddleOfTheNumber() {
        session(user("13813813800", "secret1", "我"));
        Activity confirm = Robolectric.buildActivity(ConfirmAccountActivity.class, new Intent()).setup().get();
        // Worked mask: the eleven digits 13813813800 become the first three "138", five asterisks,
        // then the last three "800".
        assertEquals("138*****800", ((TextView) confirm.findViewById(R.id.tv_cur_account)).getText().toString());
    }

    /** The server refuses the new pay password (the login password was changed meanwhile): entry starts over at the first prompt. */
    @Test
    public void refusedPayPasswordStartsOverAtTheFirstPrompt() throws Exception {
        Store.User me = user("13800000001", "secret1", "我");
        session(me);
        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class,
                new Intent().putExtra("login_pwd", "secret1")).setup().get();
        TextView prompt = set.findViewById(R.id.tv_set_pwd);
        // The first prompt's text is kept so the test can show that entry returned to it after the
        // refusal.
        String first = prompt.getText().toString();
        // The server password changes after the screen received "secret1", so the login_pwd the
        // screen sends no longer matches.
        me.password = "secret2";
        EditText pin = set.findViewById(R.id.pv_pinview);
        pin.setText("135790");
        // The same PIN entered twice confirms it, so the right button below sends it to the
        // server.
        pin.setText("135790");
        set.findViewById(R.id.right).performClick();
        waitFor(() -> "登录密码错误".equals(lastToast()));
        assertEquals(first, prompt.getText().toString());
    }
}
