/*
 * Message ids of the TCP protocol, each carrying its fixed numeric wire value.
 */
package com.brivivan.miao.net.tcp;

public enum MessageID {
    MSGID_LOGIN(1), MSGID_KA(202), MSGID_PROXY(230);

    private final int value;

    private MessageID(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
