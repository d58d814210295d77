package com.brivivan.miao.utils;

import java.io.Serializable;

/** Which photo (idx) of user uid was last shown. */
public class SwipeIdx implements Serializable {
    private String uid;
    private int idx;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
