/*
 * Holds one match record: two parties named by uid and oid strings, each with a nickname and
 * resource string, a match code, a like time and like type, a block of profile fields prefixed
 * user_, a money amount with an integer get_money_user, the user's interests and a hi_num counter.
 * All fields are read and written through plain getters and setters with no logic between them.
 * Nothing in the class ties the uid and oid parties to the user_ fields.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 匹配约聊选取的用户
 */
public class MatchInfo extends BaseInfo {

    private String uid;
    private String uid_nickname;
    private String uid_resource;
    private String oid;
    private String oid_nickname;
    private String oid_resource;
    /**
     * match is an int code; this class gives no meaning to its values and does not check them.
     */
    private int match;
    /**
     * like_time and user_update_time are kept as strings; any date parsing happens wherever they
     * are read.
     */
    private String like_time;
    private String user_nickname;
    /**
     * user_age is the only int among the user_ fields; user_distance is a string, so comparing
     * distances needs a conversion first.
     */
    private int user_age;
    private String user_area;
    private String user_job;
    private String user_haunt;
    private String user_sex;
    private String user_description;
    private String user_update_time;
    private int like_type;
    private String user_distance;
    /**
     * A list of strings; getUser_resource returns it by reference, so a caller's edits change this
     * record.
     */
    private ArrayList<String> user_resource;
    /**
     * money is a float, so 0.1f is stored as about 0.100000001; rounding for display is left to
     * callers.
     */
    private float money;
    private int get_money_user;
    /**
     * Each InterestInfo holds a subcategory and its own content list, so this field nests two
     * levels of lists.
     */
    private ArrayList<InterestInfo> user_interest;
    /**
     * hi_num is a plain int counter with no bounds applied here.
     */
    private int hi_num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_nickname() {
        return uid_nickname;
    }

    public void setUid_nickname(String uid_nickname) {
        this.uid_nickname = uid_nickname;
    }

    public String getUid_resource() {
        return uid_resource;
    }

    public void setUid_resource(String uid_resource) {
        this.uid_resource = uid_resource;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOid_nickname() {
        return oid_nickname;
    }

    public void setOid_nickname(String oid_nickname) {
        this.oid_nickname = oid_nickname;
    }

    public String getOid_resource() {
        return oid_resource;
    }

    public void setOid_resource(String oid_resource) {
        this.oid_resource = oid_resource;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public String getLike_time() {
        return like_time;
    }

    public void setLike_time(String like_time) {
        this.like_time = like_time;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getUser_update_time() {
        return user_update_time;
    }

    public void setUser_update_time(String user_update_time) {
        this.user_update_time = user_update_time;
    }

    public int getLike_type() {
        return like_type;
    }

    public void setLike_type(int like_type) {
        this.like_type = like_type;
    }

    public String getUser_distance() {
        return user_distance;
    }

    public void setUser_distance(String user_distance) {
        this.user_distance = user_distance;
    }

    public ArrayList<String> getUser_resource() {
        return user_resource;
    }

    public void setUser_resource(ArrayList<String> user_resource) {
        this.user_resource = user_resource;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getGet_money_user() {
        return get_money_user;
    }

    public void setGet_money_user(int get_money_user) {
        this.get_money_user = get_money_user;
    }

    public String getUser_area() {
        return user_area;
    }

    public void setUser_area(String user_area) {
        this.user_area = user_area;
    }

    public String getUser_job() {
        return user_job;
    }

    public void setUser_job(String user_job) {
        this.user_job = user_job;
    }

    public String getUser_haunt() {
        return user_haunt;
    }

    public void setUser_haunt(String user_haunt) {
        this.user_haunt = user_haunt;
    }

    /**
     * Returns the stored interest list itself, null if never assigned.
     */
    public ArrayList<InterestInfo> getUser_interest() {
        return user_interest;
    }

    public void setUser_interest(ArrayList<InterestInfo> user_interest) {
        this.user_interest = user_interest;
    }

    public int getHi_num() {
        return hi_num;
    }

    public void setHi_num(int hi_num) {
        this.hi_num = hi_num;
    }
}
