/*
 * Sends the app's HTTP traffic through one OkHttp client and reports every result on the main
 * thread. Each request first passes checkNetwork(), gets its address from route(), and is enqueued
 * while a Call is recorded in calls under the original url; cancel(url) cancels every Call
 * recorded there. Form POSTs and uploads go through enqueue(), which reads the body as text and
 * parses it; down() streams a body into a file. fail(), succeed() and progress() post to the main
 * handler; the first two drop the call from calls and stay silent for a canceled Call.
 */
package com.brivivan.miao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.net.okhttp.RequestParams;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * HTTP 请求（OkHttp）。回调都在主线程执行，url 为调用时传入的原地址。
 * <p>
 * 系统属性 {@value #SERVER_PROPERTY}（如 "http://127.0.0.1:8080"）设置后，每个请求的协议、主机和端口
 * 都换成它的，路径与参数不变；回调中的 url 仍是原地址。
 */
public class Https {
    /** 请求失败 */
    public static final int ERROR_FAIL = 1000;
    /** 没有网络 */
    public static final int ERROR_NO_NETWORK = 1001;
    /** 数据解析失败 */
    public static final int ERROR_PARSE = 1002;

    /**
     * route() reads this property on each request, so setting it affects everything sent after,
     * from any thread.
     */
    public static final String SERVER_PROPERTY = "miao.server";

    private static Https instance;

    private final OkHttpClient client;
    /**
     * Every callback, progress report and calls cleanup after a result is posted here, so
     * listeners run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 进行中的请求，按原地址分组，供 cancel 使用 */
    private final Map<String, List<Call>> calls = new HashMap<String, List<Call>>();

    private Https() {
        // The write timeout is the longest of the three, which leaves room for slow file uploads.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized Https get() {
        if (instance == null) {
            instance = new Https();
        }
        return instance;
    }

    OkHttpClient getClient() {
        return client;
    }

    /** 设置所有请求改发到的地址，null 为不改 */
    public static void setServer(String server) {
        if (server == null) {
            // Clearing the property makes route() return every url unchanged again.
            System.clearProperty(SERVER_PROPERTY);
        } else {
            System.setProperty(SERVER_PROPERTY, server);
        }
    }

    /**
     * 实际请求的地址：设置了 {@value #SERVER_PROPERTY} 时换掉 url 的协议、主机和端口。
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset, and a null url is passed through as null.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(server);
        // If either the url or the server does not parse as an HTTP address, the request goes to
        // the url as given.
        if (target == null || base == null) {
            return url;
        }
        // Path, query and fragment stay as they were; HttpUrl.port() gives the scheme's default
        // port, so a server written without a port sends requests to port 80 for http or 443 for
        // https.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public void post(String url, RequestParams params) {
        post(url, params, null, null);
    }

    public void post(String url, RequestParams params, ResponseListener listener) {
        post(url, params, listener, null);
    }

    /**
     * POST 表单。cls 为 null 或 String.class 时回调原始文字，否则用 Gson 解析成 cls。
     */
    public void post(String url, RequestParams params, ResponseListener listener, Class<?> cls) {
        // When offline the listener gets ERROR_NO_NETWORK on the main thread, and no Call is made
        // or recorded.
        if (!checkNetwork(url, listener, null)) {
            return;
        }
        Request request = new Request.Builder().url(route(url)).post(formBody(params)).build();
        enqueue(url, request, listener, cls, null);
    }

    /**
     * 喜欢：与 post 相同，失败时 error 为这次请求的 oid，以便稍后补发。
     */
    public void postFeedLike(String url, RequestParams params, ResponseListener listener, Class<?> cls) {
        // This oid replaces the error text of every failure here, including no network, HTTP
        // errors and parse errors, so the caller can see which like to send again.
        String oid = params.getParams().get("oid");
        if (!checkNetwork(url, listener, oid)) {
            return;
        }
        Request request = new Request.Builder().url(route(url)).post(formBody(params)).build();
        enqueue(url, request, listener, cls, oid);
    }

    /**
     * multipart 上传：参数与文件 path（字段名 field）一起发送，结果为原始文字。
     */
    public void upload(String url, String field, String path, RequestParams params, UploadListener listener) {
        if (!checkNetwork(url, listener, null)) {
            return;
        }
        RequestBody body;
        try {
            // MultipartBody.Builder.build() throws IllegalStateException when there are no parts,
            // which happens when params is null or empty and path is not a file.
            body = multipartBody(params, field, path);
        } catch (IllegalStateException e) {
            fail(listener, ERROR_FAIL, url, e.getMessage());
            return;
        }
        Request request = new Request.Builder().url(route(url))
                .post(progressBody(body, listener)).build();
        enqueue(url, request, listener, null, null);
    }

    /**
     * 签名上传到 host：参数在前，文件（字段 "file"）在最后。成功时回调的 url 为 url 参数。
     */
    void sendFile(String host, String url, String path, RequestParams params, UploadListener listener) {
        if (!checkNetwork(url, listener, null)) {
            return;
        }
        RequestBody body;
        try {
            body = multipartBody(params, "file", path);
        } catch (IllegalStateException e) {
            fail(listener, ERROR_FAIL, url, e.getMessage());
            return;
        }
        // The request goes to the routed host, but the Call is recorded and reported under url, so
        // cancel(url) stops it and the callbacks carry url.
        Request request = new Request.Builder().url(route(host))
                .post(progressBody(body, listener)).build();
        enqueue(url, request, listener, null, null);
    }

    public void down(String url, String dest, DownloadListener listener) {
        down(url, dest, null, listener);
    }

    /**
     * 下载到 dest；params 不为 null 时用 POST 发送它们，否则 GET。成功时 obj 为 dest。
     */
    public void down(final String url, final String dest, RequestParams params, final DownloadListener listener) {
        if (!checkNetwork(url, listener, null)) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(route(url));
        // Without params the builder keeps OkHttp's default GET.
        if (params != null) {
            builder.post(formBody(params));
        }
        final Call call = client.newCall(builder.build());
        addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A canceled download reports nothing; cancel() has already removed its entry from
                // calls.
                if (!call.isCanceled()) {
                    fail(call, listener, ERROR_FAIL, url, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = new File(dest);
                try {
                    // A non-success status returns before the file is opened, so an existing file
                    // at dest is left untouched.
                    if (!response.isSuccessful()) {
                        fail(call, listener, ERROR_FAIL, url, "HTTP " + response.code());
                        return;
                    }
                    ResponseBody body = response.body();
                    // contentLength() is -1 when the server sends no length, and then every
                    // percent is -1.
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        int lastPercent = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            // A report goes out only when the whole percent changes: 20000 bytes
                            // read in 8192-byte chunks give 40, 81 and 100; with an unknown
                            // length, -1 never differs from the start value, so nothing is
                            // reported inside the loop.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(listener, done, total, false);
                            }
                        }
                        // There is always one final report with done true; an unknown total is
                        // replaced by the bytes read, so it shows full.
                        progress(listener, done, total > 0 ? total : done, true);
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Posted only after both streams are closed, so the listener finds the whole
                    // file at dest.
                    succeed(call, listener, url, dest);
                } catch (IOException e) {
                    // A failed read or write deletes the partial file even when the call was
                    // canceled.
                    file.delete();
                    if (!call.isCanceled()) {
                        fail(call, listener, ERROR_FAIL, url, e.getMessage());
                    }
                } finally {
                    // Closed on every path, including the early return on a bad status.
                    response.close();
                }
            }
        });
    }

    /** 取消以 url 发出的所有请求；被取消的请求不再回调 */
    public void cancel(String url) {
        List<Call> list;
        synchronized (calls) {
            // The list is taken out under the lock and canceled outside it, so Calls added for
            // this url afterwards are not touched.
            list = calls.remove(url);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }

    private void enqueue(final String url, Request request, final ResponseListener listener,
                         final Class<?> cls, final String failMsg) {
        final Call call = client.newCall(request);
        addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!call.isCanceled()) {
                    // failMsg, when given, replaces OkHttp's message, the same as on the other
                    // failure paths below.
                    fail(call, listener, ERROR_FAIL, url, failMsg != null ? failMsg : e.getMessage());
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        fail(call, listener, ERROR_FAIL, url, failMsg != null ? failMsg : "HTTP " + response.code());
                        return;
                    }
                    // The whole body is read into memory, so the response can be closed before
                    // parsing starts.
                    body = response.body().string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        fail(call, listener, ERROR_FAIL, url, failMsg != null ? failMsg : e.getMessage());
                    }
                    return;
                } finally {
                    response.close();
                }
                Object obj;
                try {
                    // Any RuntimeException from parsing is reported as ERROR_PARSE rather than
                    // ERROR_FAIL.
                    obj = ResponseFactory.handleResponse(body, cls);
                } catch (RuntimeException e) {
                    fail(call, listener, ERROR_PARSE, url, failMsg != null ? failMsg : e.getMessage());
                    return;
                }
                succeed(call, listener, url, obj);
            }
        });
    }

    private boolean checkNetwork(String url, ResponseListener listener, String failMsg) {
        Context context = AppApplication.getInstance();
        // With no application context yet the check is skipped and the request is sent as if
        // online.
        if (context != null && !NetUtils.isNetworkAvailable(context)) {
            fail(listener, ERROR_NO_NETWORK, url, failMsg != null ? failMsg : "没有网络");
            return false;
        }
        return true;
    }

    private static RequestBody formBody(RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null params give an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody multipartBody(RequestParams params, String field, String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // Parameters come first and the file last; a null path or one that is not a regular file
        // adds no file part, and the request goes out without it.
        if (path != null && new File(path).isFile()) {
            File file = new File(path);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // The MIME type is guessed from the file name and falls back to
            // application/octet-stream when the name has no known extension.
            builder.addFormDataPart(field, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return builder.build();
    }

    /** 发送时报告进度的请求体 */
    private RequestBody progressBody(final RequestBody body, final UploadListener listener) {
        // Type and length come from the wrapped body, so only the writing is counted.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    long written;
                    int lastPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Reported on each change of whole percent: 200 bytes written 50 at a time
                        // give 25, 50, 75 and 100, and the last has done true because written
                        // equals total.
                        int percent = total > 0 ? (int) (written * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(listener, written, total, written == total);
                        }
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                // Okio.buffer holds bytes until flushed; without this the last bytes would not
                // pass the counting sink and the final done report would be missing.
                buffered.flush();
            }
        };
    }

    private void addCall(String url, Call call) {
        synchronized (calls) {
            // One url can have several requests in flight at once, so each key holds a list.
            List<Call> list = calls.get(url);
            if (list == null) {
                list = new ArrayList<Call>();
                calls.put(url, list);
            }
            list.add(call);
        }
    }

    private void removeCall(String url, Call call) {
        synchronized (calls) {
            List<Call> list = calls.get(url);
            if (list != null) {
                list.remove(call);
                // An empty list is removed so calls keeps only urls with requests in flight.
                if (list.isEmpty()) {
                    calls.remove(url);
                }
            }
        }
    }

    /**
     * For failures found before any Call exists: there is nothing to remove from calls or check
     * for cancel.
     */
    private void fail(final ResponseListener listener, final int code, final String url, final String error) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, url, error);
            }
        });
    }

    private void succeed(final Call call, final ResponseListener listener, final String url, final Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removal happens on the main thread just before the callback, after the request
                // has finished.
                removeCall(url, call);
                // A Call canceled after this runnable was posted still gets no callback.
                if (listener != null && !call.isCanceled()) {
                    listener.onSuccess(url, obj);
                }
            }
        });
    }

    private void fail(final Call call, final ResponseListener listener, final int code, final String url,
                      final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeCall(url, call);
                if (listener != null && !call.isCanceled()) {
                    listener.onFailure(code, url, error);
                }
            }
        });
    }

    private void progress(final Object listener, final long current, final long total, final boolean done) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These runnables do not check for cancel, so progress posted before cancel()
                // still arrives; a listener of any other type gets no progress.
                if (listener instanceof UploadListener) {
                    ((UploadListener) listener).onProgress(current, total, done);
                } else if (listener instanceof DownloadListener) {
                    ((DownloadListener) listener).onProgress(current, total, done);
                }
            }
        });
    }
}
