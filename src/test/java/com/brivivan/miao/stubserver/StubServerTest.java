package com.brivivan.miao.stubserver;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.UserLogin;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class StubServerTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8),
                JsonObject.class);
    }

    private String register(String phone, String password, String nickname) throws IOException {
        assertEquals(1, post("/auth/send_checkcode", "phone", phone, "type", "1").get("status").getAsInt());
        String code = server.store.lastCode(phone);
        JsonObject reg = post("/auth/reg", "phone", phone, "password", password, "check_code", code,
                "nickname", nickname, "sex", "1", "birthday", "1995-01-01");
        assertEquals(1, reg.get("status").getAsInt());
        return reg.get("uid").getAsString();
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() throws IOException {
        String uid = register("13800000001", "secret1", "小明");
        JsonObject wrong = post("/auth/login", "phone", "13800000001", "password", "nope");
        assertEquals(0, wrong.get("status").getAsInt());
        assertEquals("密码错误", wrong.get("error").getAsString());
        JsonObject login = post("/auth/login", "phone", "13800000001", "password", "secret1");
        assertEquals(uid, login.get("uid").getAsString());
        JsonObject info = post("/visitor/user_info", "uid", uid, "token", login.get("token").getAsString(), "oid", uid);
        assertEquals("小明", info.get("nickname").getAsString());
        assertEquals(0, post("/visitor/user_info", "uid", uid, "token", "forged", "oid", uid).get("status").getAsInt());
    }

    @Test
    public void chatMessageReachesThePeer() throws Exception {
        long a = Long.parseLong(register("13800000002", "pw", "A"));
        long b = Long.parseLong(register("13800000003", "pw", "B"));
        try (Socket sa = login(a); Socket sb = login(b)) {
            MessageInfo.UserChat chat = MessageInfo.UserChat.newBuilder().setMsgID("m1").setFromID(a).setToID(b)
                    .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_TEXT)
                    .setText("你好").build();
            write(sa, 513, a, chat.toByteArray());
            byte[] ack = read(sa, 641);
            assertEquals(General.EResType.ERT_SUCCESS, MessageInfo.UserChatRes.parseFrom(ack).getRes());
            MessageInfo.UserChat got = MessageInfo.UserChatRecvRes.parseFrom(read(sb, 643)).getMsgs(0);
            assertEquals("你好", got.getText());
            assertEquals(a, got.getFromID());
        }
    }

    private Socket login(long uid) throws IOException {
        Socket s = new Socket("127.0.0.1", server.im.port());
        s.setSoTimeout(5000);
        write(s, 258, uid, UserLogin.LoginUser.newBuilder().setType(General.EPhoneType.EPT_ANDROID)
                .setVersion("5.2.1").setDeviceId("test").build().toByteArray());
        assertEquals(General.EResType.ERT_SUCCESS, UserLogin.LoginUserRes.parseFrom(read(s, 385)).getRes());
        read(s, 386);
        return s;
    }

    private static void write(Socket s, int cmd, long uid, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(10 + body.length);
        out.writeShort(cmd);
        out.writeLong(uid);
        out.write(body);
        out.flush();
    }

    /** Reads frames until one of the given command arrives and returns its body. */
    private static byte[] read(Socket s, int cmd) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
            int len = in.readInt() - 10;
            short c = in.readShort();
            in.readLong();
            byte[] body = new byte[len];
            in.readFully(body);
            if (c == cmd) return body;
        }
    }
}
