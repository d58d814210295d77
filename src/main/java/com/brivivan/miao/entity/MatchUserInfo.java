/*
 * Matched-user record; like_time is kept as a string while match_timestamp is a long, and both are
 * left as delivered.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 配对列表中的用户
 */
public class MatchUserInfo implements Serializable {
    private String uid;
    private String nickname;
    private String head;
    private int sex;
    private int greet;
    private int like_type;
    private String like_time;
    private long match_timestamp;
    private String user_border_banner;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public int getSex() {
        return sex;
    }

    public int getGreet() {
        return greet;
    }

    /**
     * greet is the only field with a setter, so it is the one value code can change after loading.
     */
    public void setGreet(int greet) {
        this.greet = greet;
    }

    public int getLike_type() {
        return like_type;
    }

    public String getLike_time() {
        return like_time;
    }

    public long getMatch_timestamp() {
        return match_timestamp;
    }

    public String getUser_border_banner() {
        return user_border_banner;
    }
}
