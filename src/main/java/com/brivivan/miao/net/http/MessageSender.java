/*
 * Runs one worker thread that takes queued chat messages and passes each through sendOne: wait for
 * the connection, upload a local photo, send a SEND_MSG command with a fresh sequence number, then
 * block until onAck hands over the matching answer or time runs out. ackLock guards waitingSeq and
 * ack, which the worker shares with whichever thread calls onAck. init must set the channel before
 * start, and sendOne expects that channel to be a TcpClient, since it casts to one.
 */
package com.brivivan.miao.net.http;

import android.content.Context;
import android.os.Handler;

import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.http.receiver.UploadPicResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.net.tcp.ConnectState;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.net.tcp.TCPSocket;
import com.brivivan.miao.net.tcp.TcpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queue that sends chat messages over the chat connection, one at a time; a photo that is a file on
 * the phone is uploaded first and the message carries its stored path. A message waits up to
 * CONNECT_WAIT ms for the connection and ACK_WAIT ms for the server's SEND_MSG answer; it is tried
 * MAX_TRIES times, then marked failed. The stored rows (local ids) get the result, and the chat data
 * handler hears of it (message 12).
 */
public class MessageSender {
    /**
     * A channel that never connects spends every try here: 3 × 30 s = 90 s before the message is
     * marked failed.
     */
    private static final long CONNECT_WAIT = 30 * 1000L;
    /**
     * When the channel is connected but no answer comes, three tries take about 3 × 15 s = 45 s,
     * plus any upload time.
     */
    private static final long ACK_WAIT = 15 * 1000L;
    private static final int MAX_TRIES = 3;

    private static MessageSender instance;
    private final LinkedBlockingQueue<MsgBean> queue = new LinkedBlockingQueue<MsgBean>();
    private TCPSocket channel;
    private Thread worker;
    private final Object ackLock = new Object();
    /**
     * -1 means no answer is awaited.
     */
    private int waitingSeq = -1;
    private JSONObject ack;

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    public void init(Context context, TCPSocket channel) {
        this.channel = channel;
    }

    /**
     * Does nothing while the worker is alive, and throws when init has not set a channel. After
     * stop, calling this again starts a new thread that keeps taking from the same queue.
     */
    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        if (channel == null) {
            throw new IllegalStateException("MessageSender not initialised");
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        sendOne(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "message-sender");
        // A daemon thread does not keep the process alive on its own.
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void send(MsgBean msg) {
        if (msg != null) {
            // The queue is unbounded, so offer always succeeds. Null messages are ignored.
            queue.offer(msg);
        }
    }

    /** A SEND_MSG answer: {"cmd":"SEND_MSG","seq":n,"ecode":200,"msgid":..}. */
    public void onAck(JSONObject json) {
        synchronized (ackLock) {
            // Only the answer to the sequence currently awaited is kept. A reply without seq reads
            // as -2, which never equals the idle -1, and late answers to an earlier try no longer
            // match.
            if (json.optInt("seq", -2) == waitingSeq) {
                ack = json;
                ackLock.notifyAll();
            }
        }
    }

    private boolean awaitConnected() throws InterruptedException {
        // Polls every 500 ms and gives up once 30 s have passed.
        long end = System.currentTimeMillis() + CONNECT_WAIT;
        while (channel.getState() != ConnectState.CONNECTED) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(500);
        }
        return true;
    }

    /**
     * Stores a photo that is still a file on the phone on the server (UPLOAD_PIC); the path the
     * server gives, or null when the upload failed.
     */
    private static String upload(String file) {
        // The one-element array lets the anonymous handler write the result. SyncHttpClient runs
        // the handler on this thread before post returns, so url[0] is already set when it is
        // returned.
        final String[] url = {null};
        RequestParams params = new RequestParams();
        params.put("from", "chat");
        params.put("uid", PrefsManager.getInstance().getString("KEY_UID"));
        params.put("token", PrefsManager.getInstance().getString("KEY_HTTP_TOKEN"));
        try {
            params.put("file", new File(file));
        } catch (FileNotFoundException e) {
            return null;
        }
        new SyncHttpClient().post(HttpClient.resolve(ApiUrls.UPLOAD_PIC), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                try {
                    UploadPicResponse r = new Gson().fromJson(body, UploadPicResponse.class);
                    // Only ret above zero with data present counts as success. A body that fails
                    // to parse is logged and leaves null.
                    url[0] = r.getRet() > 0 && r.getData() != null ? r.getData().getUrl() : null;
                } catch (RuntimeException e) {
                    Logger.getInstance().error("upload reply: " + e);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable e) {
                Logger.getInstance().warn("upload failed: " + status);
            }
        });
        return url[0];
    }

    void sendOne(MsgBean msg) throws InterruptedException {
        String serverId = null;
        boolean ok = false;
        String img = msg.getMsg_img();
        // send_cnt lives on the message, so tries made earlier still count. Each pass costs one
        // try, even when the connection wait or the upload fails.
        while (!ok && msg.getSend_cnt() < MAX_TRIES) {
            msg.setSend_cnt(msg.getSend_cnt() + 1);
            if (!awaitConnected()) {
                continue;
            }
            // A path starting with "/" is taken as a local file. After a successful upload, img
            // holds the server path, so a retry does not upload again.
            if (img != null && img.startsWith("/")) {
                String stored = upload(img);
                if (stored == null) {
                    continue;
                }
                img = stored;
            }
            JSONObject reply = null;
            try {
                JSONObject body = new JSONObject();
                JSONArray uids = new JSONArray();
                if (msg.getRecvr_uid() != null) {
                    for (String u : msg.getRecvr_uid()) {
                        uids.put(u);
                    }
                }
                body.put("uids", uids);
                body.put("type", msg.getType());
                body.put("text", msg.getMsg_text());
                body.put("img", img);
                body.put("extent", msg.getExtent());
                body.put("mkey", String.valueOf(msg.getMsg_make_time()));
                body.put("latlng", msg.getAddress());
                body.put("qun", msg.getQun());
                // waitingSeq is set, the command sent and wait entered all under ackLock. An
                // answer that arrives right after the send therefore blocks in onAck until this
                // thread waits, so it cannot be missed.
                synchronized (ackLock) {
                    ack = null;
                    waitingSeq = ((TcpClient) channel).nextSeq();
                    body.put("seq", waitingSeq);
                    // A negative result counts as a failed try; continue leaves the synchronized
                    // block and starts the next pass.
                    if (((TcpClient) channel).sendCommand("SEND_MSG", body) < 0) {
                        continue;
                    }
                    long end = System.currentTimeMillis() + ACK_WAIT;
                    while (ack == null && System.currentTimeMillis() < end) {
                        // The loop waits again after early wakeups. Math.max keeps the timeout at
                        // 1 ms or more, since wait(0) waits without limit and a negative value
                        // throws.
                        ackLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    }
                    reply = ack;
                    // Back to idle, so answers that arrive after the deadline are dropped.
                    waitingSeq = -1;
                }
            } catch (org.json.JSONException e) {
                Logger.getInstance().error("message json: " + e);
                break;
            }
            // With no answer in time, reply stays null and the loop tries again. An answer with
            // any other ecode ends at once as failed, as does a JSON error.
            if (reply != null) {
                if (reply.optInt("ecode") == 200) {
                    ok = true;
                    serverId = reply.optString("msgid", null);
                } else {
                    break;
                }
            }
        }
        msg.setIs_send(ok ? MessageStatus.SENT : MessageStatus.FAILED);
        msg.setServer_id(serverId);
        if (msg.getLocal_id() != null) {
            // Each local id names a stored row. Ids that do not parse as a long are logged and
            // skipped, and the rest are still updated.
            for (String id : msg.getLocal_id()) {
                try {
                    AppPreferences.getInstance().updateMessageStatus(Long.parseLong(id), msg.getIs_send(), serverId);
                } catch (NumberFormatException e) {
                    Logger.getInstance().warn("bad local id " + id);
                }
            }
        }
        // The handler receives this same msg object, now carrying the final status and server id.
        Handler h = ChatDataHelper.getInstance().getHandler();
        h.sendMessage(h.obtainMessage(ChatDataHelper.MSG_STATE, msg));
    }
}
