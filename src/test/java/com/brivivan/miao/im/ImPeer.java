package com.brivivan.miao.im;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.UserLogin;
import com.brivivan.miao.stubserver.StubServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The other side of a chat in a test: a plain socket client of the stub IM server that logs in as a user. */
public class ImPeer implements AutoCloseable {

    /** Frames read from the server: command, body. */
    public final List<Object[]> frames = new CopyOnWriteArrayList<>();
    private final Socket socket;
    private final long uid;

    public ImPeer(StubServer server, long uid) throws IOException {
        this.uid = uid;
        socket = new Socket("127.0.0.1", server.im.port());
        write(258, UserLogin.LoginUser.newBuilder().setType(General.EPhoneType.EPT_ANDROID)
                .setVersion("5.2.1").setDeviceId("peer").build().toByteArray());
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt() - 10];
                    short cmd = in.readShort();
                    in.readLong();
                    in.readFully(body);
                    frames.add(new Object[]{(int) cmd, body});
                }
            } catch (IOException e) {
                // closed
            }
        }, "im-peer");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void write(int cmd, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(10 + body.length);
        out.writeShort(cmd);
        out.writeLong(uid);
        out.write(body);
        out.flush();
    }

    public void say(long to, String msgId, String text) throws IOException {
        write(513, MessageInfo.UserChat.newBuilder().setMsgID(msgId).setFromID(uid).setToID(to)
                .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_TEXT)
                .setText(text).setTime(System.currentTimeMillis()).build().toByteArray());
    }

    /** The number of frames with this command read so far. */
    public int count(int cmd) {
        int n = 0;
        for (Object[] f : frames) if ((Integer) f[0] == cmd) n++;
        return n;
    }

    /** The body of the last frame with this command read so far, or null. */
    public byte[] body(int cmd) {
        byte[] last = null;
        for (Object[] f : frames) if ((Integer) f[0] == cmd) last = (byte[]) f[1];
        return last;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
