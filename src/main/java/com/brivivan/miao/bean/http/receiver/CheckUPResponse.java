package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of the start-up check (ApiUrls.CHECK_UP); stored as JSON under KEY_CHECKUP.
 */
public class CheckUPResponse extends HttpBaseResponse {
    private CheckUPResponse.Data data;

    public CheckUPResponse.Data getData() {
        return data;
    }

    public void setData(CheckUPResponse.Data data) {
        this.data = data;
    }

    /**
     * perfect_info 1: the profile must be completed; is_update 1: a new version's screen is due;
     * fver: the friend-list version.
     */
    public static class Data {
        private int perfect_info;
        private int is_update;
        private int fver;

        public int getPerfect_info() {
            return perfect_info;
        }

        public int getIs_update() {
            return is_update;
        }

        public int getFver() {
            return fver;
        }
    }
}
