package com.brivivan.miao.net;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules for what is kept on the device and the checks the screens call. */
public class SavedStateRulesTest extends AppTestCase {

    /** The profile is also kept under the flat keys the screens read. */
    @Test
    public void savedProfileFillsTheKeysScreensRead() {
        UserInfo info = GsonUtils.get().fromJson("{\"status\":1,\"nickname\":\"Mia\",\"sex\":1,\"head\":\"h.jpg\","
                + "\"glory_vip\":{\"roam\":1,\"like_me\":1,\"high_score\":0,\"border\":1}}", UserInfo.class);
        SPUtils.Impl.saveUserInfo(info);
        assertEquals("Mia", SPUtils.getString("nick_name", ""));
        assertEquals("1", SPUtils.getString("sex", ""));
        assertEquals("h.jpg", SPUtils.Impl.getUrlFaceIcon());
        assertEquals(1, SPUtils.getInt("roam", 0));
        assertEquals(1, SPUtils.getInt("like_me", 0));
        assertEquals(0, SPUtils.getInt("high_score", -1));
        assertEquals(1, SPUtils.getInt("frame", 0));
    }

    /** Cached as the screens store it (data, url), then answered from the cache without a request. */
    @Test
    public void cachedReplyIsServedByUrl() {
        String json = "{\"status\":1,\"show_status\":0}";
        ConfigCache.setUrlCache(json, Urls.SPLASH);
        final String[] got = new String[2];
        AppApis.getSplash(new ResponseListener() {
            @Override
            public void onSuccess(String url, Object obj) {
                got[0] = url;
                got[1] = (String) obj;
            }

            @Override
            public void onFailure(int code, String url, String error) {
            }
        });
        assertEquals(Urls.SPLASH, got[0]);
        assertEquals(json, got[1]);
    }

    /** match(null, value), as the password and phone-account screens call it, checks a mobile number. */
    @Test
    public void nullPatternMeansAPhoneNumber() {
        assertTrue(FuncUtils.match(null, "13800000001"));
        assertFalse(FuncUtils.match(null, "1380000"));
    }
}
