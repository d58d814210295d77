package com.brivivan.miao.bean.http.receiver;

import java.util.ArrayList;

/**
 * Reply of ApiUrls.UPDATE_ALL_UINFO: the profiles asked for as "uid_version" pairs, only those
 * that changed.
 */
public class UpdateAllUInfoResponse extends HttpBaseResponse {
    private ArrayList<MyUserInfoResponse.Data> data;

    public ArrayList<MyUserInfoResponse.Data> getData() {
        return data;
    }

    public void setData(ArrayList<MyUserInfoResponse.Data> data) {
        this.data = data;
    }
}
