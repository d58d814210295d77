/*
 * Extends BaseInfo with the title, description, thumbnail and the two links a share needs. Every
 * field has a getter and a setter, so the object can be filled locally or from a response.
 */
package com.brivivan.miao.entity;

/**
 * 分享活动信息
 */
public class ShareInfo extends BaseInfo {
    private String title;
    private String description;
    private String thumb;
    private String url;
    /**
     * Kept apart from url; nothing in this class chooses between the two.
     */
    private String url_inapp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_inapp() {
        return url_inapp;
    }

    public void setUrl_inapp(String url_inapp) {
        this.url_inapp = url_inapp;
    }
}
