/*
 * Model of one page of moments. data holds the list plus a more flag telling whether another page
 * can be requested. Every Moment carries its author, picture, text, place, time, praise count and
 * the flags for praised and read. Setters exist on every field, so screens can change a moment in
 * place, for example after the user praises it.
 */
package com.brivivan.miao.bean.http.receiver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of moments (short posts with a picture).
 */
public class MomentListResponse extends HttpBaseResponse {
    /**
     * Stays null unless the reply contains a data object.
     */
    private Moments data;

    public Moments getData() {
        return data;
    }

    public void setData(Moments data) {
        this.data = data;
    }

    /** The moments of a page; more > 0 while further pages exist. */
    public static class Moments implements Serializable {
        /**
         * Starts as an empty list, so a page without moments still gives an empty, non-null list.
         */
        private ArrayList<Moment> moments = new ArrayList<Moment>();
        /**
         * Callers stop paging once this is 0 or less.
         */
        private int more;

        public ArrayList<Moment> getMoments() {
            return moments;
        }

        public void setMoments(ArrayList<Moment> moments) {
            this.moments = moments;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }
    }

    /** One moment: author, picture, text, place, time (seconds), praises and read state. */
    public static class Moment implements Serializable {
        /**
         * The moment's id, the same kind of number that praise lists refer to through
         * PraisePersion.mid.
         */
        private int id;
        /**
         * The author's uid; nickname, face and sex describe the author as the server sent them
         * with this moment.
         */
        private String uid;
        private String nickname;
        private String face;
        private int sex;
        /**
         * Picture and text of the moment.
         */
        private String img;
        private String content;
        /**
         * Position as one string in the server's format, kept next to the readable address.
         */
        private String latlng;
        private String address;
        /**
         * Time in seconds, per the class comment; multiply by 1000 before building a Java Date.
         */
        private long time;
        /**
         * The shown praise count; a screen updating it after a praise changes it together with
         * ispraise.
         */
        private int praise_num;
        /**
         * ispraise and isread are kept as the ints the server sent, not as booleans.
         */
        private int ispraise;
        private int isread;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getLatlng() {
            return latlng;
        }

        public void setLatlng(String latlng) {
            this.latlng = latlng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getIspraise() {
            return ispraise;
        }

        public void setIspraise(int ispraise) {
            this.ispraise = ispraise;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }
    }
}
