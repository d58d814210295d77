package com.brivivan.miao.bean.common;

import java.io.Serializable;

/** Unread praises of this user's moments and when the newest came (seconds). */
public class NoreadPraiseNumBean implements Serializable {
    private int num;
    private int time;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
