/*
 * A read-only carrier for a promotional message's title, description, thumbnail and link. With no
 * setters or constructor, its values come from deserialization.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 运营消息
 */
public class OperationBaseMsg implements Serializable {
    private String title;
    private String desc;
    private String thumb;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
