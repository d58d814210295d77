/*
 * Model of the friend-list reply: data carries fver, the version of the list, and follows, where
 * each SimpleUser gives a uid, an alias, a relation type and a timeline.
 */
package com.brivivan.miao.bean.http.receiver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The whole friend (follow) list of this user.
 */
public class FriendListResponse extends HttpBaseResponse {
    /**
     * Stays null unless the reply contains a data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Same kind of version number as CheckUPResponse.Data.fver.
         */
        private int fver;
        /**
         * Starts as an empty list, so getFollows returns null only if a parser or setFollows puts
         * null there.
         */
        private ArrayList<SimpleUser> follows = new ArrayList<SimpleUser>();

        public int getFver() {
            return fver;
        }

        public ArrayList<SimpleUser> getFollows() {
            return follows;
        }

        public void setFollows(ArrayList<SimpleUser> follows) {
            this.follows = follows;
        }
    }

    /** A friend: uid, the alias given, the relation type (2 mutual) and since when. */
    public static class SimpleUser implements Serializable {
        /**
         * Read-only fields with getters only, so they are filled by a parser, not by app code.
         */
        private String uid;
        private String alias;
        private int ftype;
        private long timeline;

        public String getUid() {
            return uid;
        }

        public String getAlias() {
            return alias;
        }

        public int getFtype() {
            return ftype;
        }

        public long getTimeline() {
            return timeline;
        }
    }
}
