package com.brivivan.miao.bean.http.receiver;

/**
 * Response for sending a moment; data stays null until set.
 */
public class SendCiKeResponse extends HttpBaseResponse {
	private SendCiKeResponse$Data data;

	public SendCiKeResponse$Data getData() {
		return data;
	}

	public void setData(SendCiKeResponse$Data data) {
		this.data = data;
	}
}
