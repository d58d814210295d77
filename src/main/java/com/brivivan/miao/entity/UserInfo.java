/*
 * Holds a user's full profile as the server sends it. Counts, VIP data and identifiers are
 * read-only, and the text, media, interest and home fields also have setters. Equality and hashing
 * both work on the JSON text that the shared Gson instance produces, so two profiles are equal
 * exactly when their serialized forms match, and equal profiles always get equal hashes.
 */
package com.brivivan.miao.entity;

import com.brivivan.miao.utils.GsonUtils;

import java.util.ArrayList;

/**
 * 用户资料（/visitor/user_info，首页卡片，配对列表）
 */
public class UserInfo extends BaseInfo {
    private String uid;
    private String nickname;
    private String head;
    private int sex;
    /**
     * Kept as text rather than a number; RecentContact's setAge(String) accepts such text and
     * stores 0 when it isn't numeric.
     */
    private String age;
    private String birthday;
    private String constellation;
    private String description;
    private String job;
    private String haunt;
    private HomeInfo home;
    private ArrayList<String> character;
    private ArrayList<InterestInfo> interest;
    /**
     * Because equals compares serialized text, changing one album item or reordering the list
     * makes two otherwise identical profiles unequal.
     */
    private ArrayList<MediaInfo> album;
    private String area;
    private String distance;
    private String update_time;
    private int glory_grade;
    private int like_num;
    private int thumb_num;
    private int star_num;
    private int pic_num;
    private int video_num;
    private int all_video_num;
    private int communion_interests;
    private int slide_type;
    private String lucky_id;
    private int diamond;
    private int vip;
    private int vip_surplus_time;
    /** 头像是否为真人（0 否）；资料中没有时为 1 */
    private int human_head = 1;
    private String version_code;
    private PowerInfo glory_vip;
    private FrameInfo vip_border_info;
    private String vip_border_url;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHaunt() {
        return haunt;
    }

    public void setHaunt(String haunt) {
        this.haunt = haunt;
    }

    public HomeInfo getHome() {
        return home;
    }

    public void setHome(HomeInfo home) {
        this.home = home;
    }

    public ArrayList<String> getCharacter() {
        return character;
    }

    public void setCharacter(ArrayList<String> character) {
        this.character = character;
    }

    public ArrayList<InterestInfo> getInterest() {
        return interest;
    }

    public void setInterest(ArrayList<InterestInfo> interest) {
        this.interest = interest;
    }

    public ArrayList<MediaInfo> getAlbum() {
        return album;
    }

    public void setAlbum(ArrayList<MediaInfo> album) {
        this.album = album;
    }

    public String getArea() {
        return area;
    }

    public String getDistance() {
        return distance;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getGlory_grade() {
        return glory_grade;
    }

    public int getLike_num() {
        return like_num;
    }

    public int getThumb_num() {
        return thumb_num;
    }

    public int getStar_num() {
        return star_num;
    }

    public int getPic_num() {
        return pic_num;
    }

    public int getVideo_num() {
        return video_num;
    }

    public int getAll_video_num() {
        return all_video_num;
    }

    public int getCommunion_interests() {
        return communion_interests;
    }

    public int getSlide_type() {
        return slide_type;
    }

    public String getLucky_id() {
        return lucky_id;
    }

    public void setLucky_id(String lucky_id) {
        this.lucky_id = lucky_id;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getVip() {
        return vip;
    }

    public int getVip_surplus_time() {
        return vip_surplus_time;
    }

    public int getHuman_head() {
        return human_head;
    }

    public String getVersion_code() {
        return version_code;
    }

    public PowerInfo getGlory_vip() {
        return glory_vip;
    }

    public FrameInfo getVip_border_info() {
        return vip_border_info;
    }

    public void setVip_border_info(FrameInfo vip_border_info) {
        this.vip_border_info = vip_border_info;
    }

    public String getVip_border_url() {
        return vip_border_url;
    }

    /** 资料编辑页据此判断资料是否改过：每个字段（含相册、兴趣等）的值都相同才相等 */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for non-UserInfo objects, so those return false before
        // anything is serialized. Otherwise both objects are turned into JSON and the strings
        // compared, so the cost grows with the album and interest lists.
        return o instanceof UserInfo && GsonUtils.get().getGson().toJson(this).equals(GsonUtils.get().getGson().toJson(o));
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON text that equals compares. Any setter call changes that text and so
        // the hash, which means a profile must not be modified while it sits in a hash-based
        // collection.
        return GsonUtils.get().getGson().toJson(this).hashCode();
    }
}
