package com.brivivan.miao.utils;

import android.util.Log;

import com.brivivan.miao.MiaoApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Log of the older screens. Lines go to logcat; with log level 1 (debug mode of the about screen)
 * the latest lines are also kept for PrefsManager.getDebugLog.
 */
public class Logger {
    private static final String TAG = "miao";
    private static final int KEEP = 200;
    private static Logger instance;
    private final LinkedList<String> recent = new LinkedList<String>();

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    private void keep(String level, String msg) {
        boolean debug;
        try {
            debug = MiaoApplication.getInstance().getLogLevel() == 1;
        } catch (Exception e) {
            debug = false;
        }
        if (!debug) {
            return;
        }
        String line = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + level + " " + msg;
        synchronized (recent) {
            recent.add(line);
            while (recent.size() > KEEP) {
                recent.removeFirst();
            }
        }
    }

    /** The kept lines, oldest first, one a line. */
    public String getRecent() {
        StringBuilder sb = new StringBuilder();
        synchronized (recent) {
            for (String s : recent) {
                sb.append(s).append('\n');
            }
        }
        return sb.toString();
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
        keep("I", msg);
    }

    public void print(String msg) {
        log(msg);
    }

    public void d(String msg) {
        debug(msg);
    }

    public void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
        keep("D", msg);
    }

    public void info(String msg) {
        log(msg);
    }

    public void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
        keep("W", msg);
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
        keep("E", msg);
    }
}
