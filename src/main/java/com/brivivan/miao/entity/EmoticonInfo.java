/*
 * Holds only the preview image URL of one emoticon; it is read-only and null when absent.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 表情包中的一个表情预览
 */
public class EmoticonInfo implements Serializable {
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
