package com.brivivan.miao.bean.http.receiver;

/**
 * Response for a registration code request; data stays null until set.
 */
public class RegCodeResponse extends HttpBaseResponse {
	private RegCodeResponse$Data data;

	public RegCodeResponse$Data getData() {
		return data;
	}

	public void setData(RegCodeResponse$Data data) {
		this.data = data;
	}
	
}
