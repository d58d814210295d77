package com.brivivan.miao.bean.http.receiver;

public class SendCiKeResponse$Data {
	final SendCiKeResponse response;

	public SendCiKeResponse$Data(SendCiKeResponse response) {
		this.response = response;
	}

	/**
	 * Reads 0 when the server sends no id.
	 */
	private int moment_id;

	public int getMoment_id() {
		return moment_id;
	}

	public void setMoment_id(int moment_id) {
		this.moment_id = moment_id;
	}

}
