/*
 * A serializable bean holding the fields the older API gives for a user shown on a match card or a
 * profile page; each getter and setter reads or writes one field as it is, with no checks.
 */
package com.brivivan.miao.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person shown on the match cards or a profile page (the older API's user fields).
 */
public class Neighbor implements Serializable {
    /**
     * The only field either constructor can fill; the no-argument constructor leaves all String
     * fields null and all numbers 0.
     */
    private String uid;
    private String nickname;
    private String face;
    private int sex;
    private int uver;
    private String star;
    private String profession;
    /**
     * Starts as an empty list, so getPhoto_list() returns null only after setPhoto_list(null); the
     * getter hands out the bean's own list, so adding to what it returns changes the bean.
     */
    private ArrayList<String> photo_list = new ArrayList<String>();
    private String birthday;
    private String birthplace;
    private String about_me;
    private String latlng;
    /**
     * A long, unlike the int counters, so a millisecond timestamp fits here without overflow.
     */
    private long lasttime;
    private int like_me;
    private int moment_num;
    private int praise_num;
    private int islike;
    /**
     * Like photo_list, an empty ArrayList from the start; ArrayList is itself Serializable, so
     * both lists travel with the bean.
     */
    private ArrayList<String> selftags = new ArrayList<String>();
    private String want;
    private int mood;
    private String school;
    private String oftenplace;
    private String dataper;
    private int qun;

    /**
     * With no serialVersionUID declared, Java derives one from the class's shape, so adding,
     * removing or retyping a field makes earlier serialized copies of this bean fail to read.
     */
    public Neighbor() {
    }

    /**
     * Leaves every other field at its default, so a profile built this way has only the uid until
     * the setters run.
     */
    public Neighbor(String uid) {
        this.uid = uid;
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

    public int getUver() {
        return uver;
    }

    public void setUver(int uver) {
        this.uver = uver;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public ArrayList<String> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(ArrayList<String> photo_list) {
        // Stores the list given, not a copy: later changes by the caller show up in this bean.
        this.photo_list = photo_list;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public int getLike_me() {
        return like_me;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public int getMoment_num() {
        return moment_num;
    }

    public void setMoment_num(int moment_num) {
        this.moment_num = moment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public ArrayList<String> getSelftags() {
        return selftags;
    }

    public void setSelftags(ArrayList<String> selftags) {
        // Stores the caller's list as given, the same as setPhoto_list.
        this.selftags = selftags;
    }

    public String getWant() {
        return want;
    }

    public void setWant(String want) {
        this.want = want;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getOftenplace() {
        return oftenplace;
    }

    public void setOftenplace(String oftenplace) {
        this.oftenplace = oftenplace;
    }

    public String getDataper() {
        return dataper;
    }

    public void setDataper(String dataper) {
        this.dataper = dataper;
    }

    public int getQun() {
        return qun;
    }

    public void setQun(int qun) {
        this.qun = qun;
    }
}
