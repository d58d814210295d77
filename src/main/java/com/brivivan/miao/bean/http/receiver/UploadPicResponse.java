/*
 * Model of a picture-upload reply, where data.url is the address the uploaded picture can now be
 * loaded from.
 */
package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of a picture upload: where the picture is now.
 */
public class UploadPicResponse extends HttpBaseResponse {
    private UploadPicResponse.Data data;

    public UploadPicResponse.Data getData() {
        return data;
    }

    public void setData(UploadPicResponse.Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * Null when the reply has no url.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
