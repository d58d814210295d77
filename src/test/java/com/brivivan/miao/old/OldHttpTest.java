/*
 * Exercises JSONHttpResponseHandler's reply paths through real HttpClient.post calls to the stub
 * server. Recorder captures whichever callback fires, and each test waits until one of its two
 * fields is set. An accepted reply is parsed into the response class given to the handler. A
 * refusal passes the server's message to onFailure and shows it as a toast. A token the server no
 * longer accepts calls onFailure, empties the stored uid and starts LoginIndexActivity.
 */
package com.brivivan.miao.old;

import android.content.Context;

import com.brivivan.miao.activity.LoginIndexActivity;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.bean.http.receiver.MyUserInfoResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The older HTTP layer's reply rules (net.http.JSONHttpResponseHandler) against the stub server. */
public class OldHttpTest extends OldTestCase {

    /**
     * Requests run with the Robolectric application as context; no activity is built in these
     * tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Records which of the handler's paths a reply took. */
    private static class Recorder extends JSONHttpResponseHandler {
        HttpBaseResponse success;
        String failure;

        /**
         * The class passed on tells the handler which response type to parse the reply into; the
         * success test casts back to it.
         */
        Recorder(Class cls) {
            super(cls);
        }

        @Override
        public void onSuccess(HttpBaseResponse response) {
            success = response;
        }

        @Override
        public void onFailure(String errorMsg) {
            failure = errorMsg;
        }
    }

    @Test
    public void positiveRetReachesSuccessWithThePayload() throws Exception {
        Store.User me = signIn("13800000001", "小明");
        Recorder r = new Recorder(MyUserInfoResponse.class);
        // Null params: the request carries only what the signed-in session supplies.
        HttpClient.post(app, ApiUrls.MY_USER_INFO, null, r);
        waitFor(() -> r.success != null || r.failure != null);
        assertNull(r.failure);
        MyUserInfoResponse reply = (MyUserInfoResponse) r.success;
        assertEquals(String.valueOf(me.uid), reply.getData().getUid());
        assertEquals("小明", reply.getData().getNickname());
    }

    @Test
    public void refusedReplyShowsTheMessageAndFails() throws Exception {
        user("13800000002", "right1", "A");
        RequestParams params = new RequestParams();
        params.put("mobile", "13800000002");
        params.put("pwd", "wrong1");
        Recorder r = new Recorder(HttpBaseResponse.class);
        HttpClient.post(app, ApiUrls.LOGIN, params, r);
        waitFor(() -> r.success != null || r.failure != null);
        assertNull(r.success);
        // The failure text is the server's message unchanged, and the same text is the latest
        // toast.
        assertEquals("密码错误", r.failure);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostSessionForcesANewLogin() throws Exception {
        Store.User me = signIn("13800000003", "B");
        server.store.newToken(me); // logged in elsewhere: the stored token is no longer valid
        Recorder r = new Recorder(MyUserInfoResponse.class);
        HttpClient.post(app, ApiUrls.MY_USER_INFO, null, r);
        // Only the failure is awaited here; the emptied uid and the login screen may come after
        // the callback, so each gets its own wait.
        waitFor(() -> r.failure != null);
        assertNull(r.success);
        waitFor(() -> PrefsManager.getInstance().getString("KEY_UID").isEmpty());
        assertEquals(LoginIndexActivity.class.getName(), target(nextStarted()));
    }
}
