/*
 * Holds one user's profile: identity, avatar, personal details, photos, tags and counters, with
 * non-null defaults for most fields. Fields are plain values behind getters and setters, and only
 * setNickname and setFace filter their input. Gson serializes the profile with toJson and rebuilds
 * it with fromJson, and both log failures instead of throwing. getDisplayName prefers a non-empty
 * alias from the matching Friend stored in AppPreferences over the nickname. toNeighbor copies the
 * profile into a Neighbor for a given uid.
 */
package com.brivivan.miao.bean.common;

import com.google.gson.Gson;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInformation implements Serializable{
	private int sex = 0;
    /**
     * uid starts empty, not null, and getDisplayName looks up the stored Friend by it.
     */
    private String uid = "";  
    private String nickname = "";
    private String face = "";
    private int version = 0 ; //个人信息 版本号

    private String about_me = "";

    private String birthday = "1990-01-01";
    private String birthplace = ":::";

    /**
     * Starts as an empty list, so callers can add without a null check; setPhoto_list can still
     * replace it with null.
     */
    private ArrayList<java.lang.String>  photo_list = new ArrayList<java.lang.String>();
    private String profession = "";

    private String star = "";
    private String latlng = ":";
    /**
     * Set to the clock in milliseconds when the object is created. This also happens when Gson
     * builds one, unless the JSON supplies lasttime.
     */
    private long lasttime = System.currentTimeMillis();
    
    private int like_me = 0; 
    /*共゛群数*/
    private int qun = 0;
    /*发帖数*/
    private int moment_num = 0;
    /*供赞数*/
    private int praise_num = 0;
    private int islike = 0;
    
    /*自我描述标签*/
    private ArrayList<java.lang.String>  selftags = new ArrayList<java.lang.String>();
    /*交友目的访描述*/
    private java.lang.String  want = "";
    /*心情*/
    private int mood = 0 ;
    /*就读学校*/
    private java.lang.String  school = "";
    /*活动地点*/
    private java.lang.String  oftenplace = "";
    /*资料描述*/
    private java.lang.String  dataper = "";

    
    
    
    
    @Override
    public java.lang.String toString() {
        // Lists every field, including the two lists through their own toString, for logging.
        return "UserInformation [uid=" + uid + ", nickname=" + nickname
                + ", face=" + face + ", sex=" + sex + ", version=" + version
                + ", star=" + star + ", profession=" + profession
                + ", photo_list=" + photo_list + ", birthday=" + birthday
                + ", birthplace=" + birthplace + ", about_me=" + about_me
                + ", latlng=" + latlng + ", lasttime=" + lasttime
                + ", like_me=" + like_me + ", qun=" + qun + ", moment_num=" + moment_num
                + ", praise_num=" + praise_num + ", islike=" + islike + ", selftags="+selftags+", want="+want+", mood="+mood+", school="+school+", oftenplace="+oftenplace+", dataper="+dataper+"]";
    }
    
    /**
     * @return the selftags
     */
    public ArrayList<java.lang.String> getSelftags() {
        // Returns the live list, so changes the caller makes to it change this profile too.
        return selftags;
    }

    /**
     * @param selftags the selftags to set
     */
    public void setSelftags(ArrayList<java.lang.String> selftags) {
        // Stores the caller's list by reference, replacing the current one rather than merging
        // into it.
        this.selftags = selftags;
    }

    /**
     * @return the want
     */
    public java.lang.String getWant() {
        return want;
    }

    /**
     * @param want the want to set
     * 交友目的描述
     */
    public void setWant(java.lang.String want) {
        this.want = want;
    }

    /**
     * @return the mood
     */
    public int getMood() {
        return mood;
    }

    /**
     * @param mood the mood to set
     */
    public void setMood(int mood) {
        this.mood = mood;
    }

    /**
     * @return the school
     */
    public java.lang.String getSchool() {
        return school;
    }

    /**
     * @param school the school to set
     */
    public void setSchool(java.lang.String school) {
        this.school = school;
    }

    /**
     * @return the oftenplace
     */
    public java.lang.String getOftenplace() {
        return oftenplace;
    }

    /**
     * @param oftenplace the oftenplace to set
     */
    public void setOftenplace(java.lang.String oftenplace) {
        this.oftenplace = oftenplace;
    }

    /**
     * @return the dataper
     */
    public java.lang.String getDataper() {
        return dataper;
    }

    /**
     * @param dataper the dataper to set
     */
    public void setDataper(java.lang.String dataper) {
        this.dataper = dataper;
    }

    
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    
    public java.lang.String getUid() {
        return uid;
    }

    public void setUid(java.lang.String uid) {
        this.uid = uid;
    }

    public java.lang.String getNickname() {
        return nickname;
    }

    public void setNickname(java.lang.String value) {
        // Null is stored as an empty string; the other setters, apart from setFace, store null as
        // given.
        this.nickname = value == null ? "" : value;
    }

    public java.lang.String getFace() {
        return face;
    }

    public void setFace(java.lang.String value) {
        this.face = value == null ? "" : value;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public java.lang.String getStar() {
        return star;
    }

    public void setStar(java.lang.String star) {
        this.star = star;
    }

    public java.lang.String getProfession() {
        return profession;
    }

    public void setProfession(java.lang.String profession) {
        this.profession = profession;
    }

    public ArrayList<java.lang.String>  getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(ArrayList<java.lang.String>  photo_list) {
        // Keeps the caller's list itself, not a copy.
        this.photo_list = photo_list;
    }

    public java.lang.String getBirthday() {
        return birthday;
    }

    public void setBirthday(java.lang.String birthday) {
        this.birthday = birthday;
    }

    public java.lang.String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(java.lang.String birthplace) {
        this.birthplace = birthplace;
    }

    public java.lang.String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(java.lang.String about_me) {
        this.about_me = about_me;
    }

    public java.lang.String getLatlng() {
        return latlng;
    }

    public void setLatlng(java.lang.String latlng) {
        this.latlng = latlng;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * @return the like_me
     */
    public int getLike_me() {
        return like_me;
    }

    /**
     * @param like_me the like_me to set
     */
    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    /**
     * 共゛群数
     * @return the qun
     */
    public int getQun() {
        return qun;
    }

    /**
     * 共゛群数
     * @param qun the qun to set
     */
    public void setQun(int qun) {
        this.qun = qun;
    }

    /**
     * 获取发帖数
     * @return the moment_num
     */
    public int getMoment_num() {
        return moment_num;
    }

    /**
     * 设置发帖数
     * @param moment_num the moment_num to set
     */
    public void setMoment_num(int moment_num) {
        this.moment_num = moment_num;
    }

    /**
     * 获取赞的数量
     * @return the praise_num
     */
    public int getPraise_num() {
        return praise_num;
    }

    /**
     * 设置赞的数量
     * @param praise_num the praise_num to set
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    /**
     * @return the islike
     */
    public int getIslike() {
        return islike;
    }

    /**
     * @param islike the islike to set
     */
    public void setIslike(int islike) {
        this.islike = islike;
    }

    public java.lang.String toJson(){
    	java.lang.String json = "";
		try {
			// Serializes this object's fields with a fresh Gson; on failure the error is logged
			// and an empty string is returned.
			json = (new Gson()).toJson(this);
		} catch (Exception e) {
            Logger.getInstance().error(e.toString());
		}
		return json;
    }
    
    public static UserInformation fromJson(java.lang.String json) {
        UserInformation user = null;
        // Null or empty input returns null without parsing, and malformed JSON is logged and also
        // gives null. Gson uses the implicit no-argument constructor, so fields missing from the
        // JSON keep the defaults declared above.
        if (json != null && !"".equals(json)) {
            try {
                Gson gson = new Gson();
                user = gson.fromJson(json, UserInformation.class);
            } catch (Exception e) {
                Logger.getInstance().error(e.toString());
            }
        }
        return user;
    }
    
    public java.lang.String getDisplayName(){
    	// Looks up the stored Friend with this uid. No Friend gives the nickname, and a Friend
    	// whose alias is non-null and non-empty gives the alias. A Friend with alias "" falls back
    	// to the nickname.
    	Friend f = AppPreferences.getInstance().getFriend(getUid());
    	return f==null?getNickname():f.getAlias()!=null&&!"".equals(f.getAlias())?f.getAlias():getNickname();
    }
    
    public Neighbor toNeighbor(java.lang.String uid){
        // The Neighbor takes the uid argument, not this object's uid, and setUid then sets the
        // same value again.
        Neighbor entry = new Neighbor(uid);
        entry.setUid(uid);
        entry.setAbout_me(about_me);
        entry.setBirthday(birthday);
        entry.setBirthplace(birthplace);
        entry.setFace(face);
        entry.setLatlng(latlng);
        entry.setLasttime(lasttime);
        entry.setNickname(nickname);
        // The photo and tag lists are handed over as the same objects this profile holds.
        entry.setPhoto_list(photo_list);
        entry.setProfession(profession);
        entry.setSex(sex);
        entry.setStar(star);
        
        entry.setLike_me(like_me);
        entry.setQun(qun);
        entry.setMoment_num(moment_num);
        entry.setPraise_num(praise_num);
        entry.setIslike(islike);
        
        entry.setSelftags(selftags);
        entry.setWant(want);
        entry.setMood(mood);
        entry.setSchool(school);
        entry.setOftenplace(oftenplace);
        // Every profile field is copied except version.
        entry.setDataper(dataper);
        
        
        return entry;
    }
}
