package com.brivivan.miao.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older app generation's chat server on the stub server, with what only that generation keeps
 * (profile versions, friend-list versions, notice switches, tags, aliases, moments).
 * Plain TCP; each frame is a 4-byte big-endian length and that many bytes of UTF-8 JSON
 * {"cmd":..,"seq":..}, as the app's net/tcp/MessageCodecFactory writes them. Commands:
 * LOGIN {uid, token} → LOGIN {ecode 200, ttl} (401 for a bad token), then the messages kept for
 * the user, FOLLOW_VERSION {fver}, USER_VERSION {uver} (again after each profile change) and NOREAD_PRAISE_NUM {num, time}; KA → KA; SEND_MSG {uids, type, text, img, extent, mkey, latlng, qun} → SEND_MSG
 * {ecode, msgid}, and USER_MSG {msgs:[..]} to each receiver, kept until it answers MSG_ACK {msgid};
 * FOLLOW_CHANGE {fver, ftype, uid, timeline} when a like makes (ftype 2) or ends (-1) a match;
 * NOREAD_PRAISE_NUM when a moment's likes not yet listed change.
 */
public class OldIm {

    static final int TTL = 60;
    private static final Gson GSON = new Gson();

    /** What the older generation keeps beside the shared {@link Store.User}. */
    static class Extra {
        int uver = 1, fver = 0, onoff = 7, mood;
        /** The newest release this user's client was told of (user/check_up). */
        int releaseSeen;
        String star = "", want = "", school = "";
        List<String> selftags = new ArrayList<>();
        long lasttime = System.currentTimeMillis() / 1000;
    }

    static class Moment {
        int id, uid;
        String text, img;
        long time;
        final List<Integer> readers = new ArrayList<>();
        /** Who liked it, in order, and when (seconds); the likes its author has listed. */
        final Map<Integer, Long> praises = new java.util.LinkedHashMap<>();
        final List<Integer> praisesSeen = new ArrayList<>();
    }

    private final Store store;
    private ServerSocket listener;
    private final Map<Integer, Conn> online = new HashMap<>();
    /** Messages each user's client has not acknowledged yet, oldest first. */
    private final Map<Integer, List<JsonObject>> kept = new HashMap<>();
    private final Map<Integer, Extra> extras = new HashMap<>();
    /** "a>b": the name a gave b. */
    final Map<String, String> aliases = new HashMap<>();
    final List<Moment> moments = new ArrayList<>();
    /** Reports received: "reporter>reported:reason". */
    public final List<String> reports = new ArrayList<>();
    /** The newest release of this app generation (0 none); each user's check_up tells of it once. */
    public volatile int release;
    private long nextMsgId = 1;

    OldIm(Store store) {
        this.store = store;
    }

    void start() throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    daemon(() -> new Conn(s).serve(), "stub-oldim-conn");
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-oldim");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** "127.0.0.1:port", the form of the app's miao.old.tcp setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        synchronized (store) {
            for (Conn c : new ArrayList<>(online.values())) c.close();
        }
    }

    public boolean isOnline(int uid) {
        synchronized (store) {
            return online.containsKey(uid);
        }
    }

    Extra extra(int uid) {
        synchronized (store) {
            return extras.computeIfAbsent(uid, k -> new Extra());
        }
    }

    /** Tells a user that its friend list changed (a match made or ended) and bumps its version. */
    void followChanged(int uid, int other, int ftype) {
        synchronized (store) {
            Extra x = extra(uid);
            x.fver++;
            JsonObject cmd = new JsonObject();
            cmd.addProperty("cmd", "FOLLOW_CHANGE");
            cmd.addProperty("fver", x.fver);
            cmd.addProperty("ftype", ftype);
            cmd.addProperty("uid", String.valueOf(other));
            cmd.addProperty("timeline", System.currentTimeMillis() / 1000);
            Conn c = online.get(uid);
            if (c != null) c.send(cmd);
        }
    }

    /** A user's profile changed: its version goes up and its client, if online, is told (USER_VERSION). */
    void profileChanged(int uid) {
        synchronized (store) {
            extra(uid).uver++;
            userVersion(uid);
        }
    }

    private void userVersion(int uid) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "USER_VERSION");
        cmd.addProperty("uver", extra(uid).uver);
        Conn c = online.get(uid);
        if (c != null) c.send(cmd);
    }

    /** Tells a user, if online, how many likes its moments got that it has not listed yet (moment/praise_list). */
    void praiseNum(int uid) {
        synchronized (store) {
            int num = 0;
            for (Moment m : moments) {
                if (m.uid != uid) continue;
                for (int p : m.praises.keySet()) if (!m.praisesSeen.contains(p)) num++;
            }
            JsonObject cmd = new JsonObject();
            cmd.addProperty("cmd", "NOREAD_PRAISE_NUM");
            cmd.addProperty("num", num);
            cmd.addProperty("time", System.currentTimeMillis() / 1000);
            Conn c = online.get(uid);
            if (c != null) c.send(cmd);
        }
    }

    private void onCommand(Conn c, JsonObject in) {
        String cmd = in.has("cmd") ? in.get("cmd").getAsString() : "";
        JsonObject out = new JsonObject();
        out.addProperty("cmd", cmd);
        if (in.has("seq")) out.add("seq", in.get("seq"));
        synchronized (store) {
            if (cmd.equals("LOGIN")) {
                Store.User u = store.session(str(in, "uid"), str(in, "token"));
                if (u == null) {
                    out.addProperty("ecode", 401);
                    c.send(out);
                    return;
                }
                Conn old = online.put(u.uid, c);
                if (old != null && old != c) old.close();
                c.uid = u.uid;
                extra(u.uid).lasttime = System.currentTimeMillis() / 1000;
                out.addProperty("ecode", 200);
                out.addProperty("ttl", TTL);
                c.send(out);
                // the friend-list version: a client that holds another one fetches the list
                JsonObject ver = new JsonObject();
                ver.addProperty("cmd", "FOLLOW_VERSION");
                ver.addProperty("fver", extra(u.uid).fver);
                c.send(ver);
                userVersion(u.uid);
                praiseNum(u.uid);
                List<JsonObject> waiting = kept.get(u.uid);
                if (waiting != null && !waiting.isEmpty()) c.send(userMsg(waiting));
                return;
            }
            if (c.uid == 0) {
                out.addProperty("ecode", 401);
                c.send(out);
                return;
            }
            switch (cmd) {
                case "KA":
                    out.addProperty("ecode", 200);
                    c.send(out);
                    break;
                case "SEND_MSG":
                    sendMsg(c, in, out);
                    break;
                case "MSG_ACK": {
                    // the client acknowledges a batch with its last message: everything up to it arrived
                    List<JsonObject> waiting = kept.get(c.uid);
                    String id = str(in, "msgid");
                    if (waiting != null && id != null) {
                        int last = -1;
                        for (int i = 0; i < waiting.size(); i++) {
                            if (id.equals(waiting.get(i).get("msgid").getAsString())) last = i;
                        }
                        if (last >= 0) waiting.subList(0, last + 1).clear();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void sendMsg(Conn c, JsonObject in, JsonObject out) {
        JsonArray uids = in.has("uids") && in.get("uids").isJsonArray() ? in.getAsJsonArray("uids") : new JsonArray();
        List<Integer> to = new ArrayList<>();
        for (JsonElement e : uids) {
            Store.User r = store.user(e.getAsString());
            if (r == null || r.uid == c.uid || store.blocked(c.uid, r.uid)) {
                out.addProperty("ecode", 403);
                c.send(out);
                return;
            }
            to.add(r.uid);
        }
        if (to.isEmpty()) {
            out.addProperty("ecode", 400);
            c.send(out);
            return;
        }
        String msgid = String.valueOf(nextMsgId++);
        for (int r : to) {
            JsonObject m = new JsonObject();
            m.addProperty("msgid", msgid);
            m.addProperty("uid", String.valueOf(c.uid));
            m.addProperty("uver", extra(c.uid).uver);
            m.addProperty("type", in.has("type") ? in.get("type").getAsInt() : 0);
            for (String k : new String[]{"text", "img", "extent", "mkey", "latlng", "address"}) {
                String v = str(in, k);
                m.addProperty(k, v == null ? "" : v); // "" latlng: no position
            }
            m.addProperty("qun", in.has("qun") ? in.get("qun").getAsInt() : 0);
            m.addProperty("time", System.currentTimeMillis() / 1000);
            m.addProperty("self", 0);
            kept.computeIfAbsent(r, k -> new ArrayList<>()).add(m);
            Conn peer = online.get(r);
            if (peer != null) {
                List<JsonObject> one = new ArrayList<>();
                one.add(m);
                peer.send(userMsg(one));
            }
        }
        out.addProperty("ecode", 200);
        out.addProperty("msgid", msgid);
        c.send(out);
    }

    private static JsonObject userMsg(List<JsonObject> msgs) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", "USER_MSG");
        JsonArray a = new JsonArray();
        for (JsonObject m : msgs) a.add(m);
        o.add("msgs", a);
        return o;
    }

    /** The messages kept for a user (sent, not yet acknowledged), as JSON. */
    public List<String> keptFor(int uid) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (JsonObject m : kept.getOrDefault(uid, new ArrayList<>())) list.add(m.toString());
            return list;
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** One client connection: frames in on its own thread, frames out under the connection's lock. */
    private class Conn {
        final Socket socket;
        DataOutputStream out;
        int uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    int len = in.readInt();
                    if (len < 0 || len > 4 * 1024 * 1024) break;
                    byte[] body = new byte[len];
                    in.readFully(body);
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) onCommand(this, e.getAsJsonObject());
                }
            } catch (IOException | RuntimeException e) {
                // closed, or not a frame
            } finally {
                close();
            }
        }

        void send(JsonObject o) {
            byte[] body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                try {
                    out.writeInt(body.length);
                    out.write(body);
                    out.flush();
                } catch (IOException | NullPointerException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (store) {
                if (uid != 0 && online.get(uid) == this) online.remove(uid);
            }
        }
    }
}
