/*
 * The payload of a snap message, with a getter and a setter for its local path, remote address,
 * text and type.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 神拍消息：path 本地路径，res 远程地址，txt 文字，type 2 图片
 */
public class SnapChatEntity implements Serializable {
    private String path;
    /**
     * The class comment marks only 2 as a picture, so the default 0 leaves an unset entry as a
     * non-picture.
     */
    private int type;
    private String res;
    private String txt;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
