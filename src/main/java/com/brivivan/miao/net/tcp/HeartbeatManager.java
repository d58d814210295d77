package com.brivivan.miao.net.tcp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a logged-in chat session alive: sends a KA command every ttl seconds and closes the
 * session when nothing came from the server for timeout ms.
 */
public class HeartbeatManager {
    private final TcpClient client;
    private final long timeout;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;
    private volatile long lastReceived;

    public HeartbeatManager(TcpClient client, long timeout) {
        this.client = client;
        this.timeout = timeout;
    }

    public synchronized void start(int ttl, final long sessionId) {
        stop();
        lastReceived = System.currentTimeMillis();
        int period = Math.max(1, ttl);
        task = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastReceived > timeout) {
                    client.closeSession(sessionId);
                } else {
                    client.sendCommand("KA", null);
                }
            }
        }, period, period, TimeUnit.SECONDS);
    }

    /** Anything from the server counts as alive. */
    public void onReceived() {
        lastReceived = System.currentTimeMillis();
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
