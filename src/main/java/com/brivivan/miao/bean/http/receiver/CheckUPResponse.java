package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of the start-up check (ApiUrls.CHECK_UP); stored as JSON under KEY_CHECKUP.
 */
public class CheckUPResponse extends HttpBaseResponse {
    private CheckUPResponse$Data data;

    public CheckUPResponse$Data getData() {
        return data;
    }

    public void setData(CheckUPResponse$Data data) {
        this.data = data;
    }
}
