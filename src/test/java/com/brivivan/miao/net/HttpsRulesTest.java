/*
 * Tests the HTTP layer's listener contract against the stub server. A user-info request is parsed
 * into UserInfo and reported under the requested URL constant. An HTML body surfaces as
 * ERROR_PARSE, and with no active network a login fails with ERROR_NO_NETWORK. Each test polls
 * Reply.url, which both callbacks set, as its completion signal.
 */
package com.brivivan.miao.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: replies by original URL, parsed into the class; failure codes. */
public class HttpsRulesTest extends AppTestCase {

    /** What the listener got: the url, then the object or the failure code. */
    private static class Reply implements ResponseListener {
        /**
         * The fields are volatile because callbacks can arrive on another thread while waitFor
         * polls on the test thread.
         */
        volatile String url;
        volatile Object obj;
        volatile int code;

        @Override
        public void onSuccess(String url, Object obj) {
            // url is written after obj or code. A reader that sees url non-null therefore also
            // sees the earlier field.
            this.obj = obj;
            this.url = url;
        }

        @Override
        public void onFailure(int code, String url, String error) {
            this.code = code;
            this.url = url;
        }
    }

    @Test
    public void replyIsParsedAndHandedOnWithTheRequestedUrl() throws Exception {
        Store.User u = user("13800000001", "abc123", "Mia");
        // A uid and a token issued by the stub store let the request pass as this user.
        SPUtils.Impl.setUid(String.valueOf(u.uid));
        SPUtils.Impl.setToken(server.store.newToken(u));
        final Reply r = new Reply();
        AppApis.getUserInfo(String.valueOf(u.uid), r);
        waitFor(() -> r.url != null);
        // The URL handed on is the bare constant, not the address with its parameters.
        assertEquals(Urls.VISITOR_INFO, r.url);
        assertTrue(r.obj instanceof UserInfo);
        assertEquals(1, ((UserInfo) r.obj).getStatus());
        assertEquals("Mia", ((UserInfo) r.obj).getNickname());
    }

    @Test
    public void bodyThatIsNotJsonIsAParseFailure() throws Exception {
        // The file is written into the stub server's files directory so that the URL below returns
        // it.
        Files.write(new File(server.files, "page.html").toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        String url = "https://api.service.example/files/page.html";
        final Reply r = new Reply();
        Https.get().post(url, AppApis.getParams(), r, UserInfo.class);
        waitFor(() -> r.url != null);
        assertEquals(Https.ERROR_PARSE, r.code);
        assertEquals(url, r.url);
    }

    @Test
    public void noNetworkFailsAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the request fails before it is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Reply r = new Reply();
        AppApis.Login("13800000001", "abc123", r);
        waitFor(() -> r.url != null);
        assertEquals(Https.ERROR_NO_NETWORK, r.code);
        assertEquals(Urls.LOGIN, r.url);
    }
}
