package com.brivivan.miao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brivivan.miao.base.AppApplication;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用的小功能。
 */
public class FuncUtils {
    /** 手机号：1 开头的 11 位数字 */
    public static final String PHONE_PATTERN = "^1\\d{10}$";
    /** 全角逗号不在其中：资料编辑页检查的昵称栏显示为“昵称，年龄” */
    private static final String ILLEGAL_CHARS = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。、？\\\\\"]";
    private static final int DOUBLE_CLICK_TIME = 500;
    private static final int COLOR_RED = 0xffe62628;

    private static long lastClickTime;
    private static int lastClickViewId;

    /** null、空串、空集合、空数组、没有文字的 TextView 都算空 */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).toString().trim().length() == 0;
        }
        if (obj instanceof TextView) {
            return isEmpty(((TextView) obj).getText());
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        return false;
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * 用正则匹配 value；regex 为 null 时用手机号的规则。
     */
    public static boolean match(String regex, String value) {
        if (value == null) {
            return false;
        }
        return Pattern.matches(regex == null ? PHONE_PATTERN : regex, value);
    }

    /** 是否含有不允许的特殊字符 */
    public static boolean findIllegalChar(String str) {
        return str != null && Pattern.compile(ILLEGAL_CHARS).matcher(str).find();
    }

    /** 同一个控件 500 ms 内的第二次点击算作连击 */
    public static boolean isFastDoubleClick(android.view.View v) {
        long time = System.currentTimeMillis();
        int id = v == null ? 0 : v.getId();
        boolean fast = id == lastClickViewId && time - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = time;
        lastClickViewId = id;
        return fast;
    }

    public static void setConstellation(TextView tv, String constellation) {
        tv.setText(constellation);
    }

    /** 验证码请求的签名：手机号与时间拼接后的 MD5 */
    public static String encryptCheckCode(String phone, String time) {
        return md5(phone + time);
    }

    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "ffRRGGBB"（可带 #）转成颜色值 */
    public static int HexStrToRGB(String hex) {
        return (int) Long.parseLong(hex.replace("#", ""), 16);
    }

    public static Uri getResourceUri(int resId) {
        return Uri.parse("res://" + AppApplication.getInstance().getPackageName() + "/" + resId);
    }

    /** content 中 [start, end) 放大为 proportion 倍 */
    public static SpannableString getBalanceSpannableString(String content, int start, int end, float proportion) {
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** 礼物魅力值 "+N魅力"：数字部分放大 */
    public static SpannableString getDialogGiftCharisma(String content) {
        int end = content.endsWith("魅力") ? content.length() - 2 : content.length();
        return getBalanceSpannableString(content, 0, end, 1.5f);
    }

    /** 手机号以红色显示 */
    public static SpannableString getPhoneColorSpannable(String phone) {
        SpannableString ss = new SpannableString(phone == null ? "" : phone);
        ss.setSpan(new ForegroundColorSpan(COLOR_RED), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** 拍照或裁剪输出的图片文件 */
    public static File getOutputMediaFile() {
        File dir = FileUtils.createDirIfNotExist(FileUtils.getFilePath(null, "/LieHuo/Picture/cache/"));
        return new File(dir, "IMG_" + DateUtils.getNow("yyyyMMdd_HHmmss") + ".jpg");
    }

    /**
     * 打开拍照界面，照片路径放在 "path" 中；返回该路径。
     */
    public static String takePhotos(Activity activity, Class<?> cls, int requestCode) {
        String path = getOutputMediaFile().getAbsolutePath();
        Intent intent = new Intent(activity, cls);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
        return path;
    }

    /** List.toString() 的结果（如 "[1, 0]"）还原成列表 */
    public static ArrayList<String> arrToStringList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (str == null) {
            return list;
        }
        String s = str.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        if (s.trim().length() == 0) {
            return list;
        }
        for (String item : s.split(",")) {
            list.add(item.trim());
        }
        return list;
    }

    public static void startLoacation() {
        LocationClient client = AppApplication.getInstance().mLocationClient;
        if (client != null && !client.isStarted()) {
            client.start();
        } else if (client != null) {
            client.requestLocation();
        }
    }

    public static void stopLoacation() {
        LocationClient client = AppApplication.getInstance().mLocationClient;
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    /** className 是否为当前任务最上面的界面 */
    public static boolean isTopActivy(String className, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** 应用是否不在前台 */
    public static boolean isAppisBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
