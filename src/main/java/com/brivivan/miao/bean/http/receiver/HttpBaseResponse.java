package com.brivivan.miao.bean.http.receiver;

import java.io.Serializable;

/**
 * Common part of every reply of the older API: ret (> 0 success, -2 forced re-login) and msg.
 */
public class HttpBaseResponse implements Serializable {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
