/*
 * Read-only avatar frame record; every field, including id, is kept as a String and is null when
 * absent.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 头像框
 */
public class FrameInfo implements Serializable {
    private String id;
    private String name;
    private String image;
    private String banner;
    private String main_pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getBanner() {
        return banner;
    }

    public String getMain_pic() {
        return main_pic;
    }
}
