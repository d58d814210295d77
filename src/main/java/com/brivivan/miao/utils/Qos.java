package com.brivivan.miao.utils;

import java.util.EnumMap;

/**
 * Quality record of the chat connection: how often each connect event happened and the last
 * server address it happened with.
 */
public class Qos {
    public enum QoSEvent {
        EVENT_CONNECTING, EVENT_CONNECTED, EVENT_TOKEN_ERROR, EVENT_UNKNOWN
    }

    private static Qos instance;
    private final EnumMap<QoSEvent, Integer> counts = new EnumMap<QoSEvent, Integer>(QoSEvent.class);
    private String lastAddress;

    public static synchronized Qos getInstance() {
        if (instance == null) {
            instance = new Qos();
        }
        return instance;
    }

    public synchronized void report(Object source, QoSEvent event, String address) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
        lastAddress = address;
        Logger.getInstance().debug("qos " + event + " " + address + " (" + source + ")");
    }
}
