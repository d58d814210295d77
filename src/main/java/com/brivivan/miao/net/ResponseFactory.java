/*
 * Returns null for an empty response, the raw string when the class is null or String, and
 * otherwise the object Gson parses.
 */
package com.brivivan.miao.net;

import android.text.TextUtils;

import com.brivivan.miao.utils.GsonUtils;

public class ResponseFactory {
	private ResponseFactory() {
	}

	public static Object handleResponse(String response, Class<?> cls) {
		if (TextUtils.isEmpty(response))
			return null;
		if (cls == null || String.class.equals(cls))
			return response;
		return GsonUtils.get().fromJson(response, cls);
	}
}
