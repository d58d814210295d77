package com.brivivan.miao.bean.http.receiver;

/**
 * Reply of a registration: the same payload as a login (token and user).
 */
public class MRegisterResponse extends HttpBaseResponse {
    private LoginResponse.RegisterData data;

    public LoginResponse.RegisterData getData() {
        return data;
    }

    public void setData(LoginResponse.RegisterData data) {
        this.data = data;
    }
}
