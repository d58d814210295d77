package com.brivivan.miao.bean.http.receiver;

public class SetUserBaseInfoResponse$Data implements java.io.Serializable {
    private SetUserBaseInfoResponse$Tags tag;

    public SetUserBaseInfoResponse$Tags getTag() {
        return tag;
    }

    public void setTag(SetUserBaseInfoResponse$Tags tag) {
        this.tag = tag;
    }
}
