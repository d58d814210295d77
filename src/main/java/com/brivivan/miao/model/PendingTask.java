package com.brivivan.miao.model;

/**
 * A prompt the match screen still has to show (a profile gap, a first-swipe tip, a lucky match)
 * and its state: 0 done, otherwise the swipe count from which it shows.
 */
public class PendingTask {
    private final String key;
    private int state;

    public PendingTask(String key, int state) {
        this.key = key;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
