package com.brivivan.miao.net.tcp;

/**
 * Send state of a chat message (MsgBean.is_send).
 */
public final class MessageStatus {
    /** Not stored yet. */
    public static final int INITIAL = 0;
    /** Stored and waiting for the server's answer. */
    public static final int SENDING = 1;
    /** Accepted by the server. */
    public static final int SENT = 2;
    /** Refused, or no answer after every try. */
    public static final int FAILED = 3;
    /** Came from the server. */
    public static final int RECEIVED = 4;

    private MessageStatus() {
    }
}
