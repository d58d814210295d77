package com.brivivan.miao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivan.miao.MiaoApplication;

/**
 * Key/value settings of the older screens (SharedPreferences "miao_prefs"). Missing strings read
 * as "", missing ints as 0.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private SharedPreferences sp;

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    private SharedPreferences sp() {
        if (sp == null) {
            sp = MiaoApplication.getInstance().getSharedPreferences("miao_prefs", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public String getString(String key) {
        try {
            return sp().getString(key, "");
        } catch (ClassCastException e) {
            return String.valueOf(sp().getAll().get(key));
        }
    }

    public int getInt(String key) {
        try {
            return sp().getInt(key, 0);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(sp().getString(key, "0"));
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public void put(String key, Object value) {
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            putString(key, value == null ? "" : value.toString());
        }
    }

    public void remove(String key) {
        sp().edit().remove(key).commit();
    }

    /** The log lines kept while the debug log level is on. */
    public String getDebugLog() {
        return Logger.getInstance().getRecent();
    }
}
