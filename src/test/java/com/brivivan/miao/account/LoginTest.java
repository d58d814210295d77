/*
 * Logs in through the real login screen against the server's store. The right password must start
 * home and save the uid and the nickname. A wrong one must show the server's message and start
 * nothing.
 */
package com.brivivan.miao.account;

import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Log in with phone and password. */
public class LoginTest extends AccountTestCase {

    @Test
    public void phoneAndPasswordGoHome() throws Exception {
        Store.User u = user("13800000001", "abc123", "Mia");
        loginWith("13800000001", "abc123");
        waitForStart(MainActivity.class);
        assertEquals(String.valueOf(u.uid), SPUtils.Impl.getUid());
        assertEquals("Mia", SPUtils.getString("nick_name", ""));
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        user("13800000001", "abc123", "Mia");
        loginWith("13800000001", "abc999");
        waitFor(() -> "密码错误".equals(lastToast()));
        // An empty uid, not null, is what this device reads back when no session was saved.
        assertEquals("", SPUtils.Impl.getUid());
        assertNull(nextStarted());
    }
}
