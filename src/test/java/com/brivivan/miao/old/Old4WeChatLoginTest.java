package com.brivivan.miao.old;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.LoginIndexActivity;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older login index's WeChat login, on a phone without WeChat (as the WeChat stand-in counts it). */
public class Old4WeChatLoginTest extends Old2Case {

    @Test
    public void weChatLoginWithoutWeChatStaysOnTheLoginIndex() throws Exception {
        // a build for a WeChat channel offers the WeChat login
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        if (app.metaData == null) app.metaData = new Bundle();
        app.metaData.putString("UMENG_CHANNEL", "wechat");
        LoginIndexActivity index = Robolectric.buildActivity(LoginIndexActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_weixin_phone_login).getVisibility());
        index.findViewById(R.id.ll_weixin_login).performClick();
        waitFor(() -> "请先安装微信哦".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(finishing(index));
        assertEquals("", PrefsManager.getInstance().getString("KEY_UID"));
    }
}
