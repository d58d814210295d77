// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served: one pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds a pushed message's five values, fixed at construction; each getter returns its field
 * unchanged.
 */
public class MiPushMessage implements Serializable {

    private final String messageId;
    private final int notifyId;
    private final String description;
    private final String topic;
    private final String alias;

    public MiPushMessage(String messageId, int notifyId, String description, String topic, String alias) {
        this.messageId = messageId;
        this.notifyId = notifyId;
        this.description = description;
        this.topic = topic;
        this.alias = alias;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
