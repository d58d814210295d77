/*
 * Binds one HTTP server on the loopback address with a pool of four daemon threads. start() brings
 * up the IM and older IM servers before HTTP, and stop() shuts all three down. A request under
 * /files/ is answered from the temporary folder the Stickers files were written to, or with 404.
 * Any other path has its query and body parsed into a Form and goes to OldApi when
 * OldApi.handles(path) is true, otherwise to Api, with the Host header as base URL; the JSON is
 * sent with status 200. A RuntimeException gives 500 with its text.
 */
package com.brivivan.miao.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had here: one process on this machine's loopback that
 * serves the current app's HTTP API (form posts in, JSON with status/error out), the upload host and static
 * files, and the IM server (see {@link ImServer}); also the older app generation's API and chat server
 * ({@link OldApi}, {@link OldIm}). State is kept in memory ({@link Store}).
 * Start: java ... com.brivivan.miao.stubserver.StubServer [httpPort] (0 = a free port).
 */
public class StubServer {

    public final Store store;
    public final HttpServer http;
    public final ImServer im;
    /** The older app generation's chat server (and its own state); see {@link OldApi}. */
    public final OldIm oldIm;
    public final File files;
    final Stickers stickers;

    private StubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        files = Files.createTempDirectory("miao-stub").toFile();
        stickers = new Stickers(files);
        im = new ImServer();
        store = new Store();
        oldIm = new OldIm(store);
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts HTTP (and the IM port beside it) on free loopback ports. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.im.start(s.store);
        s.oldIm.start();
        s.http.start();
        return s;
    }

    /** The address the app's host setting points at, e.g. http://127.0.0.1:34567 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        im.stop();
        oldIm.stop();
    }

    public static void main(String[] args) throws Exception {
        // With no argument the port is 8080, not a free port.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: HTTP " + s.baseUrl() + ", IM 127.0.0.1:" + s.im.port()
                + ", older IM " + s.oldIm.address() + " (run the app with -Dmiao.server=" + s.baseUrl()
                + " -Dmiao.old.server=" + s.baseUrl() + " -Dmiao.old.tcp=" + s.oldIm.address() + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File f = new File(files, path.substring("/files/".length()));
                if (!f.getCanonicalPath().startsWith(files.getCanonicalPath()) || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Form form = Form.read(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            Api api = new Api(this, form, "http://" + (host == null ? "127.0.0.1" : host));
            String json = OldApi.handles(path) ? new OldApi(this, form, "http://" + (host == null ? "127.0.0.1" : host)).dispatch(path)
                    : api.dispatch(path);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form fields of a urlencoded or multipart POST (and the query string); file parts kept as bytes. */
    static class Form {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String key) {
            return fields.get(key);
        }

        static Form read(HttpExchange ex) throws IOException {
            Form f = new Form();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) f.urlencoded(q);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                f.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                f.urlencoded(new String(body, StandardCharsets.UTF_8));
            }
            return f;
        }

        private void urlencoded(String s) throws IOException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                fields.put(k, v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int pos = text.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length();
                if (text.startsWith("--", start)) break;
                int headEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = text.substring(start, headEnd);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, value);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    fields.put(name, new String(value, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 2;
            return head.substring(s, head.indexOf('"', s));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
