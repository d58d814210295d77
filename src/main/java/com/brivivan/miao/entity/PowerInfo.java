/*
 * Holds eleven int values, each with a plain getter and setter that does no checking, so any int,
 * negatives included, is stored as given. A fresh instance reports 0 for every field until a
 * setter runs.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can go through Java object serialization; every field is
 * a primitive int, so no nested object also needs to be serializable.
 */
public class PowerInfo implements Serializable {
    /**
     * Each field starts at the Java default of 0, so a reader cannot tell an unset value from one
     * that was set to 0.
     */
    private int border;
    private int infinite_return;
    private int like_me;
    private int star;
    private int invite;
    private int high_score;
    private int custom_avatar;
    private int video;
    private int roam;
    private int bubble;
    private int album;

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getInfinite_return() {
        return infinite_return;
    }

    public void setInfinite_return(int infinite_return) {
        this.infinite_return = infinite_return;
    }

    public int getLike_me() {
        return like_me;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getHigh_score() {
        return high_score;
    }

    public void setHigh_score(int high_score) {
        this.high_score = high_score;
    }

    public int getCustom_avatar() {
        return custom_avatar;
    }

    public void setCustom_avatar(int custom_avatar) {
        this.custom_avatar = custom_avatar;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getRoam() {
        return roam;
    }

    public void setRoam(int roam) {
        this.roam = roam;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public int getAlbum() {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;
    }
}
