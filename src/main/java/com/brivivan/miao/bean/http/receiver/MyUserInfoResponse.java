package com.brivivan.miao.bean.http.receiver;

/**
 * Response for the current user's profile; data stays null until set.
 */
public class MyUserInfoResponse extends HttpBaseResponse {

	private MyUserInfoResponse$Data data;

	public MyUserInfoResponse$Data getData() {
		return data;
	}

	public void setData(MyUserInfoResponse$Data data) {
		this.data = data;
	}

	
}
