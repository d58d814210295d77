/*
 * Plain mutable holder for one emoticon; every field has a public getter and setter, and none is
 * checked or derived from another, so callers decide which fields an entry fills.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 一个表情：id 为内置表情的图片资源，其余字段描述表情包中的 gif 表情
 */
public class EmotionModle implements Serializable {
    /**
     * Stays 0 unless set, because nothing assigns a default.
     */
    private int id;
    private String emoticonId;
    private String emoticonName;
    private String emoticonFile;
    private String emoticonUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(String emoticonId) {
        this.emoticonId = emoticonId;
    }

    public String getEmoticonName() {
        return emoticonName;
    }

    public void setEmoticonName(String emoticonName) {
        this.emoticonName = emoticonName;
    }

    public String getEmoticonFile() {
        return emoticonFile;
    }

    public void setEmoticonFile(String emoticonFile) {
        this.emoticonFile = emoticonFile;
    }

    public String getEmoticonUrl() {
        return emoticonUrl;
    }

    public void setEmoticonUrl(String emoticonUrl) {
        this.emoticonUrl = emoticonUrl;
    }
}
