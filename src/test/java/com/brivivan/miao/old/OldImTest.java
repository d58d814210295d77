/*
 * Checks a chat message both ways between the app's older TCP client and a raw socket peer at the
 * stub IM server. Peer speaks the wire format directly: each frame is a 4-byte big-endian length
 * followed by that many bytes of UTF-8 JSON. Its read skips frames until one with the wanted cmd
 * arrives. On the app side, storage, client, packet handler and MessageSender are wired before
 * connect is called. The received message must land in AppPreferences, and the reply must reach
 * the peer and be marked SENT.
 */
package com.brivivan.miao.old;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.ConnectState;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.net.tcp.TcpClient;
import com.brivivan.miao.net.tcp.TcpPacketHandler;
import com.brivivan.miao.stubserver.Store;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The older chat connection (net/tcp over MINA, JSON commands) against the stub server's older IM. */
public class OldImTest extends OldTestCase {

    /** The other side of a chat: a bare client of the older IM, frame by frame. */
    static class Peer implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        Peer(int port, String uid, String token) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // Reads block for at most 10 s, so a frame that never comes fails with a socket
            // timeout instead of hanging the test.
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // The peer logs in with its uid and a fresh token before anything else, and the test
            // requires ecode 200 in the LOGIN reply.
            send(new JSONObject().put("cmd", "LOGIN").put("seq", 1).put("uid", uid).put("token", token));
            assertEquals(200, read("LOGIN").getInt("ecode"));
        }

        void send(JSONObject o) throws Exception {
            byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
            // The prefix is the UTF-8 byte count, not the character count: "你好" is 2 characters
            // but 6 bytes, so 6 is written first as 4 big-endian bytes.
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }

        JSONObject read(String cmd) throws Exception {
            while (true) {
                // Frames for other commands are still read in full and dropped, which keeps the
                // stream aligned on frame boundaries.
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                JSONObject o = new JSONObject(new String(b, StandardCharsets.UTF_8));
                if (cmd.equals(o.getString("cmd"))) return o;
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    @Test
    public void chatMessagesGoBothWays() throws Exception {
        Store.User me = signIn("13800000021", "me");
        Store.User other = user("13800000022", "pw1234", "other");
        String mine = String.valueOf(me.uid), theirs = String.valueOf(other.uid);
        // Message storage is opened for my uid before the client connects.
        AppPreferences.getInstance().init(MiaoApplication.getInstance(), mine);
        // wired as the older MainActivity does after a login
        TcpClient client = new TcpClient(MiaoApplication.getInstance());
        MiaoApplication.getInstance().setConnection(client);
        client.setPacketHandler(new TcpPacketHandler(client));
        MessageSender.getInstance().init(MiaoApplication.getInstance(), client.getChannel());
        MessageSender.getInstance().start();
        client.connect();
        // The peer sends only after my client reports CONNECTED.
        waitFor(() -> client.getState() == ConnectState.CONNECTED);

        try (Peer peer = new Peer(server.oldIm.port(), theirs, server.store.newToken(other))) {
            // uids is a JSON array of strings, so my uid goes in as text.
            peer.send(new JSONObject().put("cmd", "SEND_MSG").put("seq", 2).put("type", 0).put("text", "你好")
                    .put("mkey", "1700000000000").put("uids", new org.json.JSONArray().put(mine)));
            assertEquals(200, peer.read("SEND_MSG").getInt("ecode"));
            // Both must hold: one stored message from them, and nothing still kept for me on the
            // server.
            waitFor(() -> AppPreferences.getInstance().getMessageCount(theirs, false) == 1
                    && server.oldIm.keptFor(me.uid).isEmpty());
            assertEquals("你好", AppPreferences.getInstance().getMessages(theirs, 0, 1).get(0).getMsg_text());

            MsgBean answer = new MsgBean();
            answer.setSender_uid(mine);
            answer.setRecvr_uid(new String[]{theirs});
            answer.setMsg_text("你也好");
            answer.setMsg_make_time(System.currentTimeMillis());
            answer.setIs_send(MessageStatus.SENDING);
            // The answer is stored as SENDING before it is sent; its row id, as text, becomes
            // local_id, and getMessages(theirs, 1, 1) later reads it as the second stored message,
            // after the one received.
            answer.setLocal_id(new String[]{String.valueOf(AppPreferences.getInstance().insertMessage(answer))});
            MessageSender.getInstance().send(answer);
            // The peer gets it inside a USER_MSG frame's msgs array, with uid set to me as sender.
            JSONObject got = peer.read("USER_MSG").getJSONArray("msgs").getJSONObject(0);
            assertEquals("你也好", got.getString("text"));
            assertEquals(mine, got.getString("uid"));
            waitFor(() -> AppPreferences.getInstance().getMessages(theirs, 1, 1).get(0).getIs_send() == MessageStatus.SENT);
        } finally {
            // Stopped even when an assertion fails, so the sender does not keep running into later
            // tests; the peer socket is closed by the try block.
            MessageSender.getInstance().stop();
        }
    }
}
