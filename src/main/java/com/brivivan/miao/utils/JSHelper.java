package com.brivivan.miao.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页与界面之间的调用：网页通过 window.android.invokeParent(func, params) 调界面，
 * 界面通过 invokeJs 调网页中的函数。
 */
public class JSHelper {

    public interface IOnJavascriptInvokedListener {
        void invokeParent(String funcName, String params);
    }

    private final WebView webView;
    private final IOnJavascriptInvokedListener listener;

    public JSHelper(WebView webView, IOnJavascriptInvokedListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    /** 网页调用，转到界面的主线程 */
    @JavascriptInterface
    public void invokeParent(final String funcName, final String params) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.invokeParent(funcName, params);
                }
            }
        });
    }

    /** 在网页中执行 funcName(params) */
    public void invokeJs(Activity activity, final String funcName, final String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String arg = params == null ? "" : "'" + params.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r") + "'";
                webView.loadUrl("javascript:" + funcName + "(" + arg + ")");
            }
        });
    }
}
