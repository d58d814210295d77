/*
 * Holds the server's reply to a media upload: a status code, the resource and thumbnail addresses,
 * and the media type. It has getters only, so its values come from deserialization.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 上传结果：ret 1 成功；type 1 图片
 */
public class MediaCommitResult implements Serializable {
    private int ret;
    private String resource;
    private String thumb;
    private int type;

    public int getRet() {
        return ret;
    }

    public String getResource() {
        return resource;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }
}
