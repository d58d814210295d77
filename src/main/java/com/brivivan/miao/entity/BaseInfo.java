/*
 * Base of the response types that share status and error; subclasses inherit both fields along
 * with this pinned serialVersionUID.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 为 1 表示成功，否则 error 为错误信息。
 */
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when never set, which counts as failure because only 1 means success.
     */
    private int status;
    private String error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
