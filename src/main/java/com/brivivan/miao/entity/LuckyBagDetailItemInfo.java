/*
 * Read-only claim record: the claimer's avatar and nickname, the glamour amount as an int and
 * create_time as a long, with numbers 0 when absent.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 福袋领取记录
 */
public class LuckyBagDetailItemInfo implements Serializable {
    private String user_avatar;
    private String user_nickname;
    private int glamour;
    private long create_time;

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public int getGlamour() {
        return glamour;
    }

    public long getCreate_time() {
        return create_time;
    }
}
