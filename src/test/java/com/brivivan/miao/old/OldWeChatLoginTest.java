package com.brivivan.miao.old;

import android.content.Intent;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.LoginIndexActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The older login index's WeChat login, on a phone without WeChat (as the WeChat stand-in counts it). */
public class OldWeChatLoginTest extends OldScreenTestCase {

    @Test
    public void weChatLoginWithoutWeChatStaysOnTheLoginIndex() throws Exception {
        // the entry screen without a session opens the login index, which this build's channel gives the WeChat login
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Intent start = awaitStarted();
        assertEquals(LoginIndexActivity.class.getName(), target(start));
        LoginIndexActivity index = Robolectric.buildActivity(LoginIndexActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_weixin_phone_login).getVisibility());
        index.findViewById(R.id.ll_weixin_login).performClick();
        waitFor(() -> "请先安装微信哦".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(finishing(index));
        assertEquals("", PrefsManager.getInstance().getString("KEY_UID"));
    }
}
