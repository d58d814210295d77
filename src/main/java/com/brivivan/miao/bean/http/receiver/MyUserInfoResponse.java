/*
 * Models the user-info reply. Its Data carries profile fields plus counts and like flags for the
 * viewed user. toUserInformation copies all of these except onoff into a fresh UserInformation.
 * The static saveOnoff decodes an onoff bit mask into the stored notice settings and persists both
 * the settings JSON and the raw mask through AppPreferences.
 */
package com.brivivan.miao.bean.http.receiver;

import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.setting.NoticeSetting;
import java.util.ArrayList;

public class MyUserInfoResponse extends HttpBaseResponse {

	private MyUserInfoResponse.Data data;

	public MyUserInfoResponse.Data getData() {
		return data;
	}

	public void setData(MyUserInfoResponse.Data data) {
		this.data = data;
	}

	
	/**
	 * Unlike the other payload classes here, it keeps no enclosing response and has only the
	 * implicit no-argument constructor.
	 */
	public static class Data {

		private String about_me;
		private String birthday;
		private String birthplace;
		private String face;
		private String latlng;
		private String nickname;
		/**
		 * Bit mask of switches; its low three bits are the ones saveOnoff decodes when given this
		 * value.
		 */
		private int onoff;
		private ArrayList<String> photo_list;
		private String profession;
		private int sex;
		private String uid;
		private int uver;
		private String star;
		private long lasttime;

		private int like_me;//是否喜欢我
		private int moment_num;//说说数量
		private int praise_num;//点赞数量
		private int islike;//我是否喜欢他

		private ArrayList<String> selftags;
		private String want;
		private int mood;
		private String school;
		private String oftenplace;
		private String dataper;

		/**
		 * Field-by-field copy into a new UserInformation, with uver stored as version and the like
		 * and count fields included; onoff is the only field left out.
		 */
		public UserInformation toUserInformation(){
			UserInformation ui = new UserInformation();
			ui.setAbout_me(getAbout_me());
			ui.setBirthday(getBirthday());
			ui.setBirthplace(getBirthplace());
			ui.setFace(getFace());
			ui.setLatlng(getLatlng());
			ui.setLasttime(getLasttime());
			ui.setNickname(getNickname());
			ui.setPhoto_list(getPhoto_list());
			ui.setProfession(getProfession());
			ui.setSex(getSex());
			ui.setStar(getStar());
			ui.setUid(getUid());
			ui.setVersion(getUver());

			ui.setLike_me(getLike_me());
			ui.setMoment_num(getMoment_num());
			ui.setPraise_num(getPraise_num());
			ui.setIslike(getIslike());
			ui.setSelftags(getSelftags());
			ui.setWant(getWant());
			ui.setMood(getMood());
			ui.setSchool(getSchool());
			ui.setOftenplace(getOftenplace());
			ui.setDataper(getDataper());
			return ui;
		}

		/**
		 * Static, so it works from the argument rather than from any instance's onoff field. It
		 * loads the saved notice settings, rewrites three flags from the mask, then writes the
		 * settings JSON followed by the raw mask as a decimal string.
		 */
		public static void saveOnoff(int onoff){
			NoticeSetting s = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
			// A new NoticeSetting is used when fromJson yields null, so the first save starts from
			// a fresh object.
			if(s==null){
				s = new NoticeSetting();
			}

			// Each bit maps to one flag: 0x01 to nearShow, 0x02 to notifyNear and 0x04 to notify.
			// For onoff 5 (binary 101) this sets nearShow and notify true and notifyNear false;
			// bits above 0x04 change no flag.
			if ( (onoff & 0x01) == 0x01 ){
				s.setNearShow(true);
			}else{
				s.setNearShow(false);
			}
			if ( (onoff & 0x02) == 0x02 ){
				s.setNotifyNear(true);
			}else{
				s.setNotifyNear(false);
			}
			if ( (onoff & 0x04) == 0x04 ){
				s.setNotify(true);
			}else{
				s.setNotify(false);
			}

			// The settings are written first. Then KEY_ONOFF keeps the full mask with its higher
			// bits included, so 5 is stored as "5".
			AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", s.toJson());
			AppPreferences.getInstance().putString("KEY_ONOFF", onoff+"");
		}

		public ArrayList<String> getSelftags() {
			return selftags;
		}

		public void setSelftags(ArrayList<String> selftags) {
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

		public String getAbout_me() {
			return about_me;
		}

		public void setAbout_me(String about_me) {
			this.about_me = about_me;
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

		public String getFace() {
			return face;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public String getLatlng() {
			return latlng;
		}

		public void setLatlng(String latlng) {
			this.latlng = latlng;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getOnoff() {
			return onoff;
		}

		public void setOnoff(int onoff) {
			this.onoff = onoff;
		}

		public ArrayList<String> getPhoto_list() {
			return photo_list;
		}

		public void setPhoto_list(ArrayList<String> photo_list) {
			this.photo_list = photo_list;
		}

		public String getProfession() {
			return profession;
		}

		public void setProfession(String profession) {
			this.profession = profession;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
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
	}
}
