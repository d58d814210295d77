package com.brivivan.miao.setting;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Whom the match screen looks for, kept as JSON under KEY_MATCH_SETTING: sex (0 all, 1 male,
 * 2 female), distance in km (100 = no limit) and the age range.
 */
public class MatchSetting implements Serializable {
    private int sex = 0;
    private int distance = 100;
    private int min_age = 18;
    private int max_age = 50;

    /** The stored JSON; a missing or unreadable value gives the defaults. */
    public static MatchSetting fromJson(String json) {
        MatchSetting s = null;
        if (json != null && json.length() > 0) {
            try {
                s = new Gson().fromJson(json, MatchSetting.class);
            } catch (Exception e) {
                s = null;
            }
        }
        return s != null ? s : new MatchSetting();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static void copy(MatchSetting from, MatchSetting to) {
        to.sex = from.sex;
        to.distance = from.distance;
        to.min_age = from.min_age;
        to.max_age = from.max_age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMinAge() {
        return min_age;
    }

    public void setMinAge(int minAge) {
        this.min_age = minAge;
    }

    public int getMaxAge() {
        return max_age;
    }

    public void setMaxAge(int maxAge) {
        this.max_age = maxAge;
    }
}
