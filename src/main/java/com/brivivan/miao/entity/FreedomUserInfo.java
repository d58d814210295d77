/*
 * Response carrying one user's uid, nickname, head and age as strings, plus inherited status and
 * error; age is text, not a number.
 */
package com.brivivan.miao.entity;

public class FreedomUserInfo extends BaseInfo {
    private String uid;
    private String nickname;
    private String head;
    private String age;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public String getAge() {
        return age;
    }
}
