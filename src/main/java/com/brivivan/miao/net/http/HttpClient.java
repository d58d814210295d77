package com.brivivan.miao.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * HTTP of the older screens (loopj). Every call is a form POST carrying the stored uid and token.
 * The reply reaches the JSONHttpResponseHandler; if none came within TIMEOUT ms its onTimeout
 * runs. request() also drops a call while the same url and parameters are still pending.
 * The system property "miao.old.server" (e.g. http://127.0.0.1:8080) replaces ApiUrls.HOST.
 */
public class HttpClient {
    public static final int TIMEOUT = 20 * 1000;

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final HashMap<String, Boolean> pendingReq = new HashMap<String, Boolean>();
    private static Handler timeoutHandler;

    static {
        client.setTimeout(TIMEOUT);
    }

    private static synchronized Handler timeoutHandler() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof JSONHttpResponseHandler) {
                        ((JSONHttpResponseHandler) msg.obj).onTimeout();
                    }
                }
            };
        }
        return timeoutHandler;
    }

    /**
     * The url with ApiUrls.HOST replaced by the "miao.old.server" setting when there is one, and
     * ApiUrls.IMAGE_HOST by that server's /files/.
     */
    public static String resolve(String url) {
        String server = System.getProperty("miao.old.server");
        if (server != null && server.length() > 0 && url != null && url.startsWith(ApiUrls.IMAGE_HOST)) {
            url = ApiUrls.HOST + "/files/" + url.substring(ApiUrls.IMAGE_HOST.length());
        }
        if (server != null && server.length() > 0 && url != null && url.startsWith(ApiUrls.HOST)) {
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server + url.substring(ApiUrls.HOST.length());
        }
        return url;
    }

    public static void post(Context context, String url, RequestParams params, JSONHttpResponseHandler handler) {
        if (params == null) {
            params = new RequestParams();
        }
        String uid = PrefsManager.getInstance().getString("KEY_UID");
        String token = PrefsManager.getInstance().getString("KEY_HTTP_TOKEN");
        if (!params.has("uid") && uid != null && uid.length() > 0) {
            params.put("uid", uid);
        }
        if (!params.has("token") && token != null && token.length() > 0) {
            params.put("token", token);
        }
        Handler h = timeoutHandler();
        handler.setH(h);
        String target = resolve(url);
        Logger.getInstance().d("post " + target + " " + params);
        h.sendMessageDelayed(h.obtainMessage(handler.getWhatId(), handler), TIMEOUT);
        client.post(context, target, params, handler);
    }

    public static void request(Context context, String url, RequestParams params, JSONHttpResponseHandler handler) {
        String key = url + "?" + (params == null ? "" : params.toString());
        synchronized (pendingReq) {
            if (pendingReq.containsKey(key)) {
                Logger.getInstance().d("request pending, skipped: " + key);
                return;
            }
            pendingReq.put(key, true);
        }
        handler.setPendingReq(pendingReq, key);
        post(context, url, params, handler);
    }

    public static void cancel(Context context) {
        client.cancelRequests(context, true);
    }
}
