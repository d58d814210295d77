package com.brivivan.miao.utils;

import android.util.Log;

/**
 * 日志工具：级别不低于 logLevel 的日志才输出（-1 输出全部，Integer.MAX_VALUE 关闭）。
 */
public class L {
    private static final String TAG = "LieHuo";
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static boolean on(int level) {
        return level >= logLevel;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on(Log.DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (on(Log.INFO)) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (on(Log.ERROR)) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on(Log.ERROR)) Log.e(tag, String.valueOf(msg), tr);
    }

    /** 打印到标准输出 */
    public static void syso(String msg) {
        if (on(Log.VERBOSE)) System.out.println(msg);
    }
}
