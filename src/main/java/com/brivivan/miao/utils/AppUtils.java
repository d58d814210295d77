/*
 * Answers questions about the installed app, such as its version, package, label and distribution
 * channel. It mostly uses BuildConfig values fixed at build time and reads the manifest through
 * the PackageManager only for meta-data and the label. getPackageName and the channel lookup
 * tolerate a missing application instance, while getAppName reads it without a null check.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivivan.miao.BuildConfig;
import com.brivivan.miao.base.AppApplication;

/**
 * 应用信息
 */
public class AppUtils {
    /** 渠道名所在的 meta-data */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getPackageName() {
        Context context = AppApplication.getInstance();
        // Before the application instance exists, falls back to the build's APPLICATION_ID.
        return context != null ? context.getPackageName() : BuildConfig.APPLICATION_ID;
    }

    public static String getAppName() {
        Context context = AppApplication.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 渠道：清单中的 UMENG_CHANNEL，没有时为构建的渠道名 */
    public static String getAppMetaData() {
        // getMetaData also returns null for a null context, so the channel falls back to FLAVOR in
        // that case too.
        String channel = getMetaData(AppApplication.getInstance(), CHANNEL_KEY);
        return channel != null ? channel : BuildConfig.FLAVOR;
    }

    /** 清单中 application 的 meta-data；没有时为 null */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Any value type is turned to text, so an integer meta-data value of 7 comes back as
            // "7". A missing Bundle or key gives null.
            Object value = data == null ? null : data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
