/*
 * Describes one album item, either a picture or a video, by its id, name, resource and thumbnail
 * addresses, width, height and duration. Every field has a getter and a setter, so an item can be
 * built locally as well as read from a response.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 相册中的图片或视频：type 1 图片，其他为视频（thumb 为封面）
 */
public class MediaInfo implements Serializable {
    private long _id;
    private String name;
    private String resource;
    private String thumb;
    /**
     * The default 0 is not 1, so an item whose type was never set counts as a video under the
     * class comment's rule.
     */
    private int type;
    private int width;
    private int height;
    private long duration;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
