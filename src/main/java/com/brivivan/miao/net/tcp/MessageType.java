/*
 * Message kinds, each mapped to a string value identical to its constant name.
 */
package com.brivivan.miao.net.tcp;

public enum MessageType {
    MSGTYPE_HEARTBEAT("MSGTYPE_HEARTBEAT"), MSGTYPE_USERMSG("MSGTYPE_USERMSG");

    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
