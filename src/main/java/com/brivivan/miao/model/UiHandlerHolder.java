package com.brivivan.miao.model;

import android.os.Handler;

/**
 * Where received messages go (the chat data handler), and when the user last acted in a chat.
 */
public class UiHandlerHolder {
    private static UiHandlerHolder instance;
    private long lastActiveTime = 0;

    public static synchronized UiHandlerHolder getInstance() {
        if (instance == null) {
            instance = new UiHandlerHolder();
        }
        return instance;
    }

    public Handler getHandler() {
        return ChatDataHelper.getInstance().getHandler();
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long time) {
        this.lastActiveTime = time;
    }
}
