/*
 * Keeps the chat socket of the older screens connected and writes JSON commands over it. connect()
 * checks the parameters, clears the close reason and starts this client as a Runnable on a new
 * thread. When the MINA session opens, TcpPacketHandler calls onSessionOpened, which stores the
 * session and sends LOGIN with the stored uid and token. A closed session clears the stored
 * session, marks the state NOCONNECT and schedules reconnect on the main-thread handler, with a
 * delay that doubles with retryCount up to 32 s. sendCommand stamps each command with a seq from
 * nextSeq unless the body already carries one.
 */
package com.brivivan.miao.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat connection of the older screens (MINA). connect() starts one attempt on its own thread;
 * a lost connection is tried again after 1, 2, 4 ... 32 s unless the user closed it or the server
 * refused the token. The server is ApiUrls.TCP_HOST:TCP_PORT, or "host:port" from the system
 * property "miao.old.tcp".
 */
public class TcpClient extends TCPSocket {
    /**
     * Upper bound of the reconnect delay; with the shift capped at 5, the computed delay already
     * tops out at 1000 << 5 = 32000 ms.
     */
    private static final long MAX_RETRY_DELAY = 32 * 1000L;
    /**
     * Last seq handed out; nextSeq pre-increments, so the first command gets 1.
     */
    private int seq = 0;

    private static class Params extends ConnParams {
        Params(Context context) {
            super(context);
        }

        private String[] server() {
            String s = System.getProperty("miao.old.tcp");
            if (s != null && s.lastIndexOf(':') > 0) {
                return new String[]{s.substring(0, s.lastIndexOf(':')), s.substring(s.lastIndexOf(':') + 1)};
            }
            return new String[]{ApiUrls.TCP_HOST, String.valueOf(ApiUrls.TCP_PORT)};
        }

        @Override
        public String getServerAddress() {
            return server()[0];
        }

        @Override
        public String getAccount() {
            return PrefsManager.getInstance().getString("KEY_UID");
        }

        @Override
        public int getPort() {
            try {
                // A port part that is not a number, as in "host:abc", gives 0.
                return Integer.parseInt(server()[1]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public ConnMode getConnMode() {
            return ConnMode.GS;
        }
    }

    public TcpClient(Context context) {
        super(context);
        params = new Params(context);
        // Built after params and the inherited heartbeatTimeout exist, and handed this client;
        // getHeartbeat returns this same instance, which TcpPacketHandler notifies on every
        // packet.
        callback = new HeartbeatManager(this, heartbeatTimeout);
    }

    @Override
    protected void initChannel() {
        uiHandler = new Handler(Looper.getMainLooper());
        // Maps each pushed cmd to the simple name of a class in
        // com.brivivan.miao.bean.tcp.receiver, which TcpPacketHandler loads by reflection, so each
        // value must match that class name exactly as spelled.
        extras.put("MULTI_MSG", "MultiMsgResponse");
        extras.put("USER_MSG", "UserMsgResponse");
        extras.put("ALERT", "AlertResponse");
        extras.put("TIPS", "TipsResponse");
        extras.put("FOLLOW_CHANGE", "FollowChangeResponse");
        extras.put("FOLLOW_VERSION", "FollowVerResponse");
        extras.put("REFRESH_FRIENDS_INFO", "RefreshFrinendInfoResponse");
        extras.put("USER_VERSION", "UserVersionResponse");
        extras.put("LIKE_ME_NUM", "LikeMeNumResponse");
        extras.put("NOREAD_PRAISE_NUM", "NoreadPraiseNumResponse");
        extras.put("SUPER_DEBUG", "SuperDebugResponse");
    }

    public void setPacketHandler(TcpPacketHandler packetHandler) {
        this.handler = packetHandler;
    }

    /** What MessageSender writes through. */
    public TCPSocket getChannel() {
        return this;
    }

    public HeartbeatManager getHeartbeat() {
        return callback;
    }

    /** Starts a connect attempt when uid, token and server are known. */
    public void connect() {
        if (!params.isValid()) {
            logger.warn("tcp params not valid, no connect");
            return;
        }
        // Clearing the close reason is what lets reconnect schedule retries again after an earlier
        // close by the user or a refused token.
        resetCloseReason();
        new Thread(this, "tcp-connect").start();
    }

    @Override
    protected void awaitConnectSlot() {
        // a connector left from an earlier attempt is released first
        if (connector != null && !connector.isDisposed() && state == ConnectState.NOCONNECT) {
            connector.dispose();
        }
    }

    @Override
    protected void onConnectStart() {
        // Counts attempts; reconnect derives its backoff from this count.
        retryCount++;
    }

    /** Cancels pending reconnects. */
    @Override
    protected void onDisconnect() {
        // Removes every callback and message on uiHandler, including any delayed retry posted by
        // reconnect.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void reconnect(boolean immediately) {
        if (closeReason != CloseReason.NONE) {
            return;
        }
        // retryCount 1 gives 1000 ms, 2 gives 2000, 3 gives 4000, and 6 or more gives 32000
        // because the shift is capped at 5; a count of 0 also gives 1000.
        long delay = immediately ? 0 : Math.min(MAX_RETRY_DELAY, 1000L << Math.min(5, Math.max(0, retryCount - 1)));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the retry runs, since a connection may have come up, or the
                // login data may have been cleared, while it waited.
                if (state == ConnectState.NOCONNECT && params.isValid()) {
                    new Thread(TcpClient.this, "tcp-reconnect").start();
                }
            }
        }, delay);
    }

    /** The session is open: log in with uid and token. */
    void onSessionOpened(IoSession session) {
        // Stored before LOGIN is sent, because sendCommand writes through this field and would
        // return -1 without it.
        this.session = session;
        JSONObject body = new JSONObject();
        try {
            body.put("uid", PrefsManager.getInstance().getString("KEY_UID"));
            body.put("token", PrefsManager.getInstance().getString("KEY_HTTP_TOKEN"));
        } catch (JSONException e) {
            return;
        }
        sendCommand("LOGIN", body);
    }

    void onSessionClosed(IoSession session) {
        callback.stop();
        // Only the current session is cleared, so a late close of an older session does not drop a
        // newer one.
        if (this.session == session) {
            this.session = null;
            sessionId = 0;
        }
        // NOCONNECT must be set before reconnect, because the delayed retry only starts a thread
        // when the state is NOCONNECT.
        setState(ConnectState.NOCONNECT);
        reconnect(false);
    }

    public synchronized int nextSeq() {
        return ++seq;
    }

    /** Sends {"cmd":cmd,"seq":n, ...body}; returns the seq, or -1 when not sent. */
    public int sendCommand(String cmd, JSONObject body) {
        try {
            // Copied through its text, so adding cmd and seq does not change the caller's object.
            JSONObject json = body == null ? new JSONObject() : new JSONObject(body.toString());
            // A seq already in the body is kept, so a resend keeps its number; otherwise a new one
            // is taken, even if the write then does not happen. For example, body {"text":"hi"}
            // after seq 4 is sent with cmd and seq 5, and 5 is returned.
            int n = json.has("seq") ? json.getInt("seq") : nextSeq();
            json.put("cmd", cmd);
            json.put("seq", n);
            // Read once into a local, so a close that clears the field between the check and the
            // write cannot cause a null dereference.
            IoSession s = session;
            if (s == null || !s.isConnected()) {
                return -1;
            }
            // Writes from several threads are serialized per session.
            synchronized (s) {
                s.write(json.toString().getBytes("UTF-8"));
            }
            return n;
        } catch (Exception e) {
            logger.error("send " + cmd + ": " + e);
            return -1;
        }
    }
}
