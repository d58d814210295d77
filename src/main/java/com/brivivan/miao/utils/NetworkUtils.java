package com.brivivan.miao.utils;

import android.content.Context;

import com.brivivan.miao.net.NetUtils;

/**
 * 网络状态
 */
public class NetworkUtils {

    public static boolean hasNetwork(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }
}
