package com.brivivan.miao.net;

import com.brivivan.miao.net.okhttp.RequestParams;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;

/**
 * 签名表单上传（文件直传到 /resource/get_upload_sign 给出的 host）。
 */
public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();

    private HttpUtil() {
    }

    public static HttpUtil get() {
        return INSTANCE;
    }

    /**
     * 把 params 与文件 path 以 multipart 表单 POST 到 host（文件字段 "file" 在最后）。
     * 回调中的 url 为 url 参数（资源的地址）。
     */
    public void sendFile(String host, String url, String path, RequestParams params, UploadListener listener) {
        Https.get().sendFile(host, url, path, params, listener);
    }
}
