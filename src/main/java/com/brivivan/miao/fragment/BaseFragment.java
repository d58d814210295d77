/*
 * Base fragment that can log onStart, onResume and onPause with the fragment's toString(). The
 * logging is gated by lifecycleLogEnabled(), which returns false, so as written no lifecycle line
 * is logged.
 */
package com.brivivan.miao.fragment;

import android.support.v4.app.Fragment;

import com.brivivan.miao.utils.Logger;

public abstract class BaseFragment extends Fragment{

	/**
	 * This is the single switch for the lifecycle logging below. Returning true logs every
	 * subclass's onStart, onResume and onPause through Logger.
	 */
	public static boolean lifecycleLogEnabled() {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (lifecycleLogEnabled()) {
			Logger.getInstance().log("onPause " + toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (lifecycleLogEnabled()) {
			Logger.getInstance().log("onResume " + toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (lifecycleLogEnabled()) {
			Logger.getInstance().log("onStart " + toString());
		}
	}
}
