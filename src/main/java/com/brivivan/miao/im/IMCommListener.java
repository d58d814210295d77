/*
 * Callback contract with five methods, one per message category, each receiving an integer code
 * and a Bundle of parameters.
 */
package com.brivivan.miao.im;

import android.os.Bundle;

public interface IMCommListener {

	void onAppMsg(final int _code, final Bundle _params);
	void onLoginMsg(final int _code, final Bundle _params);
	void onMonMsg(final int _code, final Bundle _params);
	void onSysMsg(final int _code, final Bundle _params);
	void onNetStatus(final int _code, final Bundle _params);
}
