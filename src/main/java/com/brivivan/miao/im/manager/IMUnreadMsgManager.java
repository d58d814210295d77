package com.brivivan.miao.im.manager;

import com.brivivan.miao.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Received messages not yet read, per session id, kept until the chat with that session opens.
 */
public class IMUnreadMsgManager extends ChujianManager {

    private static IMUnreadMsgManager inst;

    private final ConcurrentHashMap<String, List<MessageEntity>> unreadMsgMap = new ConcurrentHashMap<>();

    public static IMUnreadMsgManager instance() {
        synchronized (IMUnreadMsgManager.class) {
            if (inst == null) {
                inst = new IMUnreadMsgManager();
            }
            return inst;
        }
    }

    public synchronized void add(MessageEntity msg) {
        if (msg == null) return;
        String sessionId = "" + msg.getSessionId();
        List<MessageEntity> list = unreadMsgMap.get(sessionId);
        if (list == null) {
            list = new ArrayList<>();
            unreadMsgMap.put(sessionId, list);
        }
        list.add(msg);
    }

    public synchronized List<MessageEntity> popUnreadMsgList(String sessionId) {
        if (sessionId == null) return null;
        return unreadMsgMap.remove(sessionId);
    }

    public synchronized int getUnreadMsgListCnt(String sessionId) {
        List<MessageEntity> list = sessionId == null ? null : unreadMsgMap.get(sessionId);
        return list == null ? 0 : list.size();
    }

    @Override
    public void reset() {
        unreadMsgMap.clear();
        inst = null;
    }
}
