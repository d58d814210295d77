/*
 * Immutable image reference: the constructor sets both fields once and there are no setters.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 聊天中的一张图片：urlType 为 true 时 url 是网络地址，否则是本地路径。
 */
public class ImageInfo implements Serializable {
    private String url;
    private boolean urlType;

    /**
     * url is stored as given; null is not checked.
     */
    public ImageInfo(String url, boolean urlType) {
        this.url = url;
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUrlType() {
        return urlType;
    }
}
