package com.brivivan.miao.bean.http.receiver;

/**
 * Login response; the payload type is RegisterData, the same one used for registration.
 */
public class LoginResponse extends HttpBaseResponse {
	private LoginResponse$RegisterData data;

	public LoginResponse$RegisterData getData() {
		return data;
	}

	public void setData(LoginResponse$RegisterData data) {
		this.data = data;
	}

}
