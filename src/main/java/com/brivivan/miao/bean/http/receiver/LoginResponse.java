/*
 * Models the login reply. RegisterData carries the session tokens, the signed-in user's own
 * profile as a MyUserInfoResponse.Data, and a list of LoginUser entries under follows. Each
 * LoginUser can be turned into a UserInformation, and toFriend wraps that profile in a Friend
 * keyed by uid, adding alias, read state and timeline. The nested payload classes keep a reference
 * to their enclosing response, passed in through their constructor.
 */
package com.brivivan.miao.bean.http.receiver;

import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.UserInformation;
import java.util.ArrayList;

public class LoginResponse extends HttpBaseResponse {
	private LoginResponse.RegisterData data;

	public LoginResponse.RegisterData getData() {
		return data;
	}

	public void setData(LoginResponse.RegisterData data) {
		this.data = data;
	}

	public static class LoginUser {
		/**
		 * Enclosing response handed in at construction; no method in this class reads it.
		 */
		final LoginResponse response;

		public LoginUser(LoginResponse response) {
			this.response = response;
		}

		private String uid;
		private String nickname;
		private String face;
		private int sex;
		private int uver;
		private String star;
		private String profession;
		private ArrayList<String> photo_list;
		private String birthday;
		private String birthplace;
		private String about_me;
		private String latlng;
		private long lasttime;
		private String alias;
		/**
		 * Stored as a primitive, so it reads 0 until set. getTimeline boxes it into a Long, and
		 * the Long overload of setTimeline unboxes, which throws NullPointerException when given
		 * null.
		 */
		private long timeline;

		private ArrayList<String> selftags;
		private String want;
		private int mood;
		private String school;
		private String oftenplace;
		private String dataper;

		@Override
		public String toString() {
			// Lists every field in declaration order; the lists print through ArrayList's own
			// toString, and a null field shows as null.
			return "LoginUser [uid=" + uid + ", nickname=" + nickname + ", face="
					+ face + ", sex=" + sex + ", uver=" + uver + ", star=" + star
					+ ", profession=" + profession + ", photo_list=" + photo_list
					+ ", birthday=" + birthday + ", birthplace=" + birthplace
					+ ", about_me=" + about_me + ", latlng=" + latlng
					+ ", lasttime=" + lasttime + ", alias=" + alias
					+ ", timeline=" + timeline + ", selftags=" + selftags
					+ ", want=" + want + ", mood=" + mood + ", school=" + school
					+ ", oftenplace=" + oftenplace + ", dataper=" + dataper + "]";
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
		/**
		 * Overload taking a primitive long, alongside the Long version further down; a call with a
		 * plain long argument picks this one.
		 */
		public void setTimeline(long timeline) {
			this.timeline = timeline;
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
		public String getAlias() {
			return alias;
		}
		public void setAlias(String alias) {
			this.alias = alias;
		}
		public Long getTimeline() {
			return timeline;
		}
		public void setTimeline(Long timeline) {
			this.timeline = timeline;
		}

		/**
		 * Copies the profile fields into a fresh UserInformation, storing uver as version. Alias
		 * and timeline are left out, and toFriend sets those on the Friend instead.
		 */
		public UserInformation toUserInformation(){
			UserInformation ui = new UserInformation();
			ui.setUid(getUid());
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
			ui.setVersion(getUver());
			ui.setSelftags(getSelftags());
			ui.setWant(getWant());
			ui.setMood(getMood());
			ui.setSchool(getSchool());
			ui.setOftenplace(getOftenplace());
			ui.setDataper(getDataper());
			return ui;
		}

		/**
		 * Builds a Friend keyed by uid, marked as read, with the profile from toUserInformation
		 * attached.
		 */
		public Friend toFriend(){
			Friend f = new Friend(uid);
			f.setAlias(alias);
			f.setIs_read(true);
			f.setTimeline(timeline);
			// Active time is timeline multiplied by 1000 in long arithmetic, so a timeline of 1500
			// becomes 1500000.
			f.setActive_time(timeline*1000);
			f.setUinfo(toUserInformation());

			return f;
		}
	}

	public static class RegisterData {
		/**
		 * Reference to the enclosing response supplied at construction; none of the accessors
		 * below use it.
		 */
		final LoginResponse response;

		public RegisterData(LoginResponse response) {
			this.response = response;
		}

		private int GOGO;
		private String token;
		private String ctoken;
		/**
		 * The signed-in user's own profile has the same shape as the user-info reply, so it can be
		 * converted with that class's toUserInformation.
		 */
		private MyUserInfoResponse.Data user;
		private int fver;
		/**
		 * Each followed user arrives as a LoginUser, and callers can turn each entry into a Friend
		 * through toFriend.
		 */
		private ArrayList<LoginResponse.LoginUser> follows;
		public int getGOGO() {
			return GOGO;
		}

		/**
		 * The parameter is spelled gOGO and differs from the field only in case, so the assignment
		 * needs no this qualifier.
		 */
		public void setGOGO(int gOGO) {
			GOGO = gOGO;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getCtoken() {
			return ctoken;
		}

		public void setCtoken(String ctoken) {
			this.ctoken = ctoken;
		}

		public MyUserInfoResponse.Data getUser() {
			return user;
		}

		public void setUser(MyUserInfoResponse.Data user) {
			this.user = user;
		}

		public int getFver() {
			return fver;
		}

		public void setFver(int fver) {
			this.fver = fver;
		}

		public ArrayList<LoginResponse.LoginUser> getFollows() {
			return follows;
		}

		public void setFollows(ArrayList<LoginResponse.LoginUser> follows) {
			this.follows = follows;
		}

	}
}
