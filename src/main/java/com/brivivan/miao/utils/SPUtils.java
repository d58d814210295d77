package com.brivivan.miao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.PowerInfo;
import com.brivivan.miao.entity.UserInfo;

/**
 * 偏好设置的静态读写。Impl 中是登录用户的信息（uid、token、资料、特权）。
 */
public class SPUtils {
    private static final String NAME = "liehuo_config";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            init(AppApplication.getInstance());
        }
        return sp;
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    /** double 按位存为 long，读回不丢精度 */
    public static void putDouble(String key, double value) {
        putLong(key, Double.doubleToRawLongBits(value));
    }

    public static double getDouble(String key, double defValue) {
        if (!sp().contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(getLong(key, 0));
    }

    /**
     * 登录用户的信息
     */
    public static class Impl {

        public static String getUid() {
            return getString("uid", "");
        }

        public static void setUid(String uid) {
            putString("uid", uid);
        }

        public static String getToken() {
            return getString("token", "");
        }

        public static void setToken(String token) {
            putString("token", token);
        }

        public static int getDiamond() {
            return getInt("diamond", 0);
        }

        public static void setDiamond(int diamond) {
            putInt("diamond", diamond);
        }

        /** 会员类型，0 为非会员 */
        public static int getVip() {
            return getInt("vip", 0);
        }

        public static void setVip(int vip) {
            putInt("vip", vip);
        }

        public static String getPayPwd() {
            return getString("pay_pwd", "");
        }

        public static void setPayPwd(String pwd) {
            putString("pay_pwd", pwd);
        }

        /** 头像地址 */
        public static String getUrlFaceIcon() {
            return getString("head", "");
        }

        /**
         * 保存用户资料：整份资料存为 JSON，屏幕直接读取的字段另存为单独的键。
         */
        public static void saveUserInfo(UserInfo info) {
            if (info == null) {
                return;
            }
            putString("user_info", GsonUtils.get().toJson(info));
            putString("head", info.getHead());
            putString("nick_name", info.getNickname());
            putString("sex", String.valueOf(info.getSex()));
            putString("lucky_id", info.getLucky_id() == null ? "" : info.getLucky_id());
            putInt("glory_grade", info.getGlory_grade());
            putInt("vip_surplus_time", info.getVip_surplus_time());
            putInt("human_head", info.getHuman_head());
            putString("version_code", info.getVersion_code() == null ? "" : info.getVersion_code());
            setDiamond(info.getDiamond());
            setVip(info.getVip());
            if (info.getGlory_vip() != null) {
                setPowerInfo(info.getGlory_vip());
            }
            if (info.getVip_border_info() != null) {
                saveFrameInfo(info.getVip_border_info());
            }
        }

        public static UserInfo getUserInfo() {
            String json = getString("user_info", null);
            return json == null ? null : GsonUtils.get().fromJson(json, UserInfo.class);
        }

        /**
         * 特权：1 为拥有。头像框特权在服务器中叫 border，屏幕读 "frame"。
         */
        public static void setPowerInfo(PowerInfo power) {
            if (power == null) {
                return;
            }
            putInt("roam", power.getRoam());
            putInt("like_me", power.getLike_me());
            putInt("high_score", power.getHigh_score());
            putInt("star", power.getStar());
            putInt("frame", power.getBorder());
            putInt("bubble", power.getBubble());
            putInt("album", power.getAlbum());
            putInt("infinite_return", power.getInfinite_return());
        }

        /** 当前使用的头像框 */
        public static void saveFrameInfo(FrameInfo info) {
            putString("frame_info", info == null ? null : GsonUtils.get().toJson(info));
        }

        public static FrameInfo getFrameInfo() {
            String json = getString("frame_info", null);
            return json == null ? null : GsonUtils.get().fromJson(json, FrameInfo.class);
        }

        /**
         * 记录可更新的版本；hasLook 为是否已在设置页看过该提示。
         */
        public static void setUpdateInfo(String version, boolean hasLook) {
            putString("update_version_code", version);
            putBoolean("has_look_setting_update", hasLook);
        }

        public static boolean hasLookSetting() {
            return getBoolean("has_look_setting_update", false);
        }
    }
}
