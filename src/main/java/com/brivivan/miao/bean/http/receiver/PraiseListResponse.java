package com.brivivan.miao.bean.http.receiver;

/**
 * A page of praises of this user's moments.
 */
public class PraiseListResponse extends HttpBaseResponse {
    private PraiseListResponse$Praise data;

    public PraiseListResponse$Praise getData() {
        return data;
    }

    public void setData(PraiseListResponse$Praise data) {
        this.data = data;
    }
}
