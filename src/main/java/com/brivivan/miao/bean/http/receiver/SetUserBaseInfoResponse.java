package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of saving the profile or tags: the hot tags offered with their pick limits.
 */
public class SetUserBaseInfoResponse extends HttpBaseResponse {
    private SetUserBaseInfoResponse.Data data;

    public SetUserBaseInfoResponse.Data getData() {
        return data;
    }

    public void setData(SetUserBaseInfoResponse.Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {
        private SetUserBaseInfoResponse.Tags tag;

        public SetUserBaseInfoResponse.Tags getTag() {
            return tag;
        }

        public void setTag(SetUserBaseInfoResponse.Tags tag) {
            this.tag = tag;
        }
    }

    /**
     * Hot tags and how many of them a user must (min) and may (max) pick.
     */
    public static class Tags implements java.io.Serializable {
        private java.util.ArrayList<String> hot = new java.util.ArrayList<String>();
        private int min;
        private int max;

        public java.util.ArrayList<String> getHot() {
            return hot;
        }

        public void setHot(java.util.ArrayList<String> hot) {
            this.hot = hot;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }
}
