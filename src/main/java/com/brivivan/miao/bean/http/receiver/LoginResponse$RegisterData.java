package com.brivivan.miao.bean.http.receiver;

import java.util.ArrayList;

/**
 * Payload shared by login and registration. The user's own profile is in user, and the followed
 * users are in follows.
 */
public class LoginResponse$RegisterData {
	final LoginResponse response;

	public LoginResponse$RegisterData(LoginResponse response) {
		this.response = response;
	}

	private int GOGO;
	private String token;
	private String ctoken;
	/**
	 * Uses the MyUserInfoResponse payload type, so the same toUserInformation and onoff handling
	 * apply.
	 */
	private MyUserInfoResponse$Data user;
	private int fver;
	/**
	 * Stays null when absent. Callers must check it before iterating.
	 */
	private ArrayList<LoginResponse$LoginUser> follows;
	public int getGOGO() {
		return GOGO;
	}

	/**
	 * The parameter name differs from the field, so the field is assigned without this.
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

	public MyUserInfoResponse$Data getUser() {
		return user;
	}

	public void setUser(MyUserInfoResponse$Data user) {
		this.user = user;
	}

	public int getFver() {
		return fver;
	}

	public void setFver(int fver) {
		this.fver = fver;
	}

	public ArrayList<LoginResponse$LoginUser> getFollows() {
		return follows;
	}

	public void setFollows(ArrayList<LoginResponse$LoginUser> follows) {
		this.follows = follows;
	}

}
