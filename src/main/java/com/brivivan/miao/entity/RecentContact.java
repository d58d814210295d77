/*
 * Describes one row of the recent-conversations list: the other party's profile fields, the last
 * message's id, text, time, type and state, and an unread counter. Age can be set as a number or
 * parsed from text. The natural order puts a newer lasttime first, so sorting a list of contacts
 * puts the latest conversation at the top.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 最近会话（消息列表的一行），存于联系人表。
 */
public class RecentContact implements Serializable, Comparable<RecentContact> {
    private String userId;
    private String ownerId;
    private String name;
    private String nickname;
    private String avatar;
    private String skin;
    private int sex;
    private int age;
    private int greet;
    private int send;
    private int matchType;
    private int sessionType;
    private String messageId;
    private String lastContent;
    private long lasttime;
    private int msgType;
    private int msgState;
    private int unReadCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** 用户资料中的年龄是字符串；不是数字时为 0 */
    public void setAge(String age) {
        try {
            // trim lets padded text such as " 25 " parse as 25. Text such as "abc" or
            // "99999999999", which overflows int, throws NumberFormatException, and a null string
            // throws NullPointerException inside trim. Both are caught and give 0.
            this.age = Integer.parseInt(age.trim());
        } catch (Exception e) {
            this.age = 0;
        }
    }

    public int getGreet() {
        return greet;
    }

    public void setGreet(int greet) {
        this.greet = greet;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void incUnreadCount() {
        // Adds exactly one per call; resetting the count goes through setUnReadCount.
        unReadCount++;
    }

    /** 按最后消息时间从新到旧排列 */
    @Override
    public int compareTo(RecentContact other) {
        // The arguments are swapped relative to ascending order. With a at 100 and b at 200,
        // compare(200, 100) gives 1, so a sorts after b. Equal times give 0, so a stable sort
        // keeps the input order of ties, and a TreeSet treats two contacts with the same lasttime
        // as one element. Long.compare avoids the overflow that subtracting and casting to int
        // could hit.
        return Long.compare(other.lasttime, lasttime);
    }
}
