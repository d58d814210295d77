package com.brivivan.miao.bean.http.receiver;

/**
 * Who praised (list), the praised moments by id, and more > 0 while further pages exist.
 */
public class PraiseListResponse$Praise implements java.io.Serializable {
    private java.util.ArrayList<PraiseListResponse$PraisePersion> list;
    private java.util.HashMap<Integer, PraiseListResponse$PraiseMoment> moments;
    private int more;

    public java.util.ArrayList<PraiseListResponse$PraisePersion> getList() {
        return list;
    }

    public void setList(java.util.ArrayList<PraiseListResponse$PraisePersion> list) {
        this.list = list;
    }

    public java.util.HashMap<Integer, PraiseListResponse$PraiseMoment> getMoments() {
        return moments;
    }

    public void setMoments(java.util.HashMap<Integer, PraiseListResponse$PraiseMoment> moments) {
        this.moments = moments;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
