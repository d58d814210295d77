package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of saving the profile or tags: the hot tags offered with their pick limits.
 */
public class SetUserBaseInfoResponse extends HttpBaseResponse {
    private SetUserBaseInfoResponse$Data data;

    public SetUserBaseInfoResponse$Data getData() {
        return data;
    }

    public void setData(SetUserBaseInfoResponse$Data data) {
        this.data = data;
    }
}
