/*
 * Holds a local picture path with its width, height and orientation, none of which can change
 * after construction.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 相册中可发送的一张图片。
 */
public class MsgPicInfo implements Serializable {
    private String path;
    private int width;
    private int height;
    private int orientation;

    /**
     * The path-only form leaves width, height and orientation at 0, so a zero size here can mean
     * the size was never supplied.
     */
    public MsgPicInfo(String path) {
        this.path = path;
    }

    public MsgPicInfo(String path, int width, int height, int orientation) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }
}
