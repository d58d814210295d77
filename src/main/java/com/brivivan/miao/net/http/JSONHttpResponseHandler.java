/*
 * Turns an asynchronous HTTP text reply into a single callback. Success, failure and onTimeout
 * each first drop the request's key from the shared pending map. Each then checks and sets token,
 * so only the first outcome reaches onSuccess or onFailure. Replies are parsed with Gson into cls,
 * or into HttpBaseResponse, and are sorted by their ret code. h must be set before a reply
 * arrives, since the reply paths cancel the whatId message on it.
 */
package com.brivivan.miao.net.http;

import android.os.Handler;

import com.google.gson.Gson;
import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONHttpResponseHandler extends TextHttpResponseHandler {
	protected static Gson gson = new Gson();
	protected TokenState token = TokenState.IDLE;
	protected int whatId;
	protected Handler h;
	protected HashMap<String, Boolean> pendingReq;
	protected String urlkey;

	private Class cls = null;

	public JSONHttpResponseHandler() {

	}

	/**
	 * whatId is the milliseconds into the current hour, so 12:34.567 gives (12*60+34)*1000+567 =
	 * 754567; the no-argument constructor leaves it at 0.
	 */
	public JSONHttpResponseHandler(Class cls) {
		this.cls = cls;
		Calendar calendar = Calendar.getInstance();
		int now = calendar.get(Calendar.MINUTE) * 60
				+ calendar.get(Calendar.SECOND);
		now *= 1000;
		now += calendar.get(Calendar.MILLISECOND);
		whatId = now;
	}

	public void setH(Handler handler) {
		this.h = handler;
	}

	public void setPendingReq(HashMap<String, Boolean> pendingReq,
			String urlkey) {
		this.pendingReq = pendingReq;
		this.urlkey = urlkey;
	}

	public int getWhatId() {
		return whatId;
	}

	public final void onTimeout() {
		cleanPending();
		synchronized (token) {
			if (token == TokenState.IDLE) {
				token = TokenState.TIMEOUT;
				onFailure("Request Timeout");
			}
		}
	}

	public void onSuccess(HttpBaseResponse response) {

	}

	public void onFailure(String errorMsg) {

	}

	/**
	 * Unwraps a top-level ResponseInfo string if present; a body starting with '[' throws here and
	 * ends as a parse error.
	 */
	protected String removeTag(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		if (json.has("ResponseInfo")) {
			body = json.getString("ResponseInfo");
		}
		return body;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		cleanPending();
		synchronized (token) {
			if (token == TokenState.IDLE) {
				h.removeMessages(whatId);
				token = TokenState.RETURN;
				String msg;
				// A 500 with body oops and no error becomes (500),oops.
				msg = "(" + statusCode + ")";
				if (responseBody != null)
					msg += "," + responseBody;
				if (error != null)
					msg += "," + error.toString();
				onFailure(msg);
			}
		}
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String responseBody) {
		cleanPending();
		__DONOTOVERRIDE(responseBody);
	}

	protected void __DONOTOVERRIDE(String responseBody) {
		synchronized (token) {
			if (token == TokenState.IDLE) {
				h.removeMessages(whatId);
				token = TokenState.RETURN;
				responseBody = responseBody == null ? "" : responseBody.trim();
				Logger.getInstance().d("responseBody :" + responseBody);

				HttpBaseResponse receiver = null;

				// Empty or non-JSON bodies leave receiver null, which is reported as a parse
				// error.
				if (responseBody.startsWith("{")
						|| responseBody.startsWith("[")) {
					try {
						String body = removeTag(responseBody);
						if (cls != null) {
							receiver = (HttpBaseResponse) gson.fromJson(body,
									cls);
						} else {
							receiver = gson.fromJson(body,
									HttpBaseResponse.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (receiver == null) {
					onFailure("Parse Json Error!!!");
				} else {
					MiaoApplication.getInstance();
					// Codes 0, -1 and -3 show the message as a toast; -2 asks observers to force a
					// new login.
					if (receiver.getRet() == 0) {
						ViewUtils.showToast(receiver.getMsg());
					} else if (receiver.getRet() == -1) {
						ViewUtils.showToast(receiver.getMsg());
					} else if (receiver.getRet() == -2) {
						ObserverCenter.getInstance().notifyObservers(receiver.getMsg(),
								new ObserverFilter("FILTER_FORCE_RELOGIN"));
						Logger.getInstance().log("-2, relogin");
					} else if (receiver.getRet() == -3) {
						ViewUtils.showToast(receiver.getMsg());
					}
					
					// Only a positive ret counts as success, so 1 calls onSuccess, while 0 shows a
					// toast and then calls onFailure.
					if (receiver.getRet() > 0) {
						onSuccess(receiver);
					} else {
						onFailure(receiver.getMsg());
					}
				}
			}
		}
	}

	@Override
	public boolean getUseSynchronousMode() {
		// Callbacks are posted to the handler's thread rather than run on the request thread.
		return false;
	}

	private void cleanPending() {
		if (pendingReq != null && urlkey != null) {
			// The map is locked because other handlers share it.
			synchronized (pendingReq) {
				pendingReq.remove(urlkey);
			}
		}
	}

	public enum TokenState {
		/**
		 * IDLE lasts until the first outcome; RETURN follows a reply and TIMEOUT follows
		 * onTimeout, and neither lets a later callback through.
		 */
		IDLE,
		RETURN,
		TIMEOUT
	}
}
