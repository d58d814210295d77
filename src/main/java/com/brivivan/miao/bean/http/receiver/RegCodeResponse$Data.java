package com.brivivan.miao.bean.http.receiver;

public class RegCodeResponse$Data {
	final RegCodeResponse response;

	public RegCodeResponse$Data(RegCodeResponse response) {
		this.response = response;
	}

	/**
	 * Kept as a String, so any leading zeros survive.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
