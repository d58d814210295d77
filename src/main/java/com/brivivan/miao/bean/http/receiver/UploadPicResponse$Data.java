package com.brivivan.miao.bean.http.receiver;

public class UploadPicResponse$Data implements java.io.Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
