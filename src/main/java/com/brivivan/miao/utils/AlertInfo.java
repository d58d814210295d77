package com.brivivan.miao.utils;

import java.io.Serializable;

/** An alert the chat server asks to show: title, message, button text. */
public class AlertInfo implements Serializable {
    private String title;
    private String msg;
    private String btn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }
}
