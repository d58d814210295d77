package com.brivivan.miao.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The match screen's pending prompts, in the order they are offered: AGE, FACE, PHOTOLIST,
 * FIRSTLIKE, FIRSTDISLIKE, LUCK (keys as the callers give them).
 */
public class MatchModelManager {
    private static MatchModelManager instance;
    private final Map<String, PendingTask> tasks = new LinkedHashMap<String, PendingTask>();

    public static synchronized MatchModelManager getInstance() {
        if (instance == null) {
            instance = new MatchModelManager();
        }
        return instance;
    }

    /** Sets a prompt's state; 0 marks it done. */
    public synchronized void setTaskState(String key, int state) {
        PendingTask t = tasks.get(key);
        if (t == null) {
            tasks.put(key, new PendingTask(key, state));
        } else {
            t.setState(state);
        }
    }

    /** The pending prompt of key, or null. */
    public synchronized PendingTask getTaskByKey(String key) {
        PendingTask t = tasks.get(key);
        return t != null && t.getState() > 0 ? t : null;
    }

    /** The first pending prompt due after count swipes, or null. */
    public synchronized PendingTask getTaskByCount(int count) {
        for (PendingTask t : tasks.values()) {
            if (t.getState() > 0 && t.getState() <= count) {
                return t;
            }
        }
        return null;
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
