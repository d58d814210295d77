/*
 * Model of one page of praises of this user's moments. data.list holds who praised and when, and
 * each entry points to a moment through mid. data.moments maps those moment ids to each moment's
 * picture and text, so a list row can show the moment without asking again. more says whether
 * further pages exist.
 */
package com.brivivan.miao.bean.http.receiver;

/**
 * A page of praises of this user's moments.
 */
public class PraiseListResponse extends HttpBaseResponse {
    /**
     * Stays null unless the reply contains a data object.
     */
    private PraiseListResponse.Praise data;

    public PraiseListResponse.Praise getData() {
        return data;
    }

    public void setData(PraiseListResponse.Praise data) {
        this.data = data;
    }

    /**
     * Who praised (list), the praised moments by id, and more > 0 while further pages exist.
     */
    public static class Praise implements java.io.Serializable {
        /**
         * Unlike the lists in the other replies, this one has no empty default and stays null when
         * the reply has no list.
         */
        private java.util.ArrayList<PraiseListResponse.PraisePersion> list;
        /**
         * Keyed by moment id. Look a row up with moments.get(p.getMid()), which boxes the int mid
         * to match the Integer key; a missing key or a null map gives no moment.
         */
        private java.util.HashMap<Integer, PraiseListResponse.PraiseMoment> moments;
        /**
         * Callers stop paging once this is 0 or less.
         */
        private int more;

        public java.util.ArrayList<PraiseListResponse.PraisePersion> getList() {
            return list;
        }

        public void setList(java.util.ArrayList<PraiseListResponse.PraisePersion> list) {
            this.list = list;
        }

        public java.util.HashMap<Integer, PraiseListResponse.PraiseMoment> getMoments() {
            return moments;
        }

        public void setMoments(java.util.HashMap<Integer, PraiseListResponse.PraiseMoment> moments) {
            this.moments = moments;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }
    }

    /**
     * Just enough of a praised moment to draw a thumbnail and a line of text.
     */
    public static class PraiseMoment implements java.io.Serializable {
        private int id;
        private String img;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One praise: who, which moment (mid), when (seconds), and whether it was seen.
     */
    public static class PraisePersion implements java.io.Serializable {
        private String uid;
        private String nickname;
        private String face;
        private int sex;
        /**
         * The id of the praised moment, the key into Praise.moments.
         */
        private int mid;
        /**
         * Time in seconds; isread tells whether the user has already seen this praise.
         */
        private long time;
        private int isread;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }
    }
}
