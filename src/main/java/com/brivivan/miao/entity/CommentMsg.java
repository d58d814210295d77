package com.brivivan.miao.entity;

/**
 * Plain holder for a comment text, a session thumbnail image URL string, an intent name and an
 * integer show_tip value; unlike most classes in this package it does not extend BaseInfo.
 */
public class CommentMsg {

    private String comment;
    private String sessionThumbImageUrl;
    private String intent_name;
    /**
     * show_tip is an int, so any on or off test is left to the caller; nothing here limits it to 0
     * or 1.
     */
    private int show_tip;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSessionThumbImageUrl() {
        return sessionThumbImageUrl;
    }

    public void setSessionThumbImageUrl(String sessionThumbImageUrl) {
        this.sessionThumbImageUrl = sessionThumbImageUrl;
    }

    public String getIntent_name() {
        return intent_name;
    }

    public void setIntent_name(String intent_name) {
        this.intent_name = intent_name;
    }

    public int getShow_tip() {
        return show_tip;
    }

    public void setShow_tip(int show_tip) {
        this.show_tip = show_tip;
    }
}
