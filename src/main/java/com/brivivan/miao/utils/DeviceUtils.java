/*
 * Gathers device and app facts for requests and layout: a lasting device id, the local IPv4
 * address, version numbers, screen and system bar sizes, and whether the app is in front. It also
 * provides fixed limits used by the older screens. getDeviceId saves a generated id through
 * SPUtils so it stays the same across restarts when ANDROID_ID is missing. Several methods forward
 * to AppUtils, ApiUrls or the push manager.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.provider.Settings;

import com.brivivan.miao.base.AppApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个并保存，之后不变。
     */
    public static String getDeviceId() {
        Context context = AppApplication.getInstance();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null or empty ANDROID_ID falls back to the saved id. A new one, a UUID without dashes
        // (32 hex digits), is generated only when none is saved, so later calls return the same
        // value.
        if (id == null || id.length() == 0) {
            id = SPUtils.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtils.putString("device_id", id);
            }
        }
        return id;
    }

    /** 本机第一个非回环的 IPv4 地址；没有时为空串 */
    public static String getDeviceCurrentIP() {
        try {
            // Interfaces are visited in the order the system lists them and the first matching
            // address wins, so with several active networks that order decides the result.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return "";
    }

    // ---- used by the older screens (activity/, editactivity/, fragment/, ...) ----

    /** Where the older API's pictures are: the path a reply gives goes after it. */
    public static String getImageBaseUrl() {
        return ApiUrls.IMAGE_HOST;
    }

    /** The push service's registration id; "" before registration. */
    public static String getDeviceToken() {
        String id = com.brivivan.miao.push.PushManager.getInstance().getRegId();
        // A null registration id becomes "", so callers never get null.
        return id == null ? "" : id;
    }

    public static String getMetaData(Context context, String key) {
        return AppUtils.getMetaData(context, key);
    }

    public static String getVersionName(Context context) {
        // Reads the installed versionName; if the package lookup fails, falls back to the
        // BuildConfig value through AppUtils.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return AppUtils.getVersionName();
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Same lookup for versionCode, with the BuildConfig value as fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return AppUtils.getVersionCode();
        }
    }

    /** At most this many friends get one group message. */
    public static int getMaxSendCount() {
        return 20;
    }

    /** Seconds in the background after which the start-up check runs again. */
    public static long getRefreshInterval() {
        // 600 seconds, that is ten minutes.
        return 10 * 60;
    }

    /** "Brand/Model/Release/", e.g. "Huawei/P7-L00/4.4.2/". */
    public static String getDeviceModel() {
        return android.os.Build.BRAND + "/" + android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE + "/";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "width*height" in pixels, e.g. "640*960". */
    public static String getScreenSize(Context context) {
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    private static int dimen(Context context, String name) {
        // Looks up a system dimension by name in the "android" package; 0 when the device defines
        // no such resource.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** Whether no activity of this app is in front. */
    public static boolean isAppInBackground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        // If the process list is unavailable, the app is treated as in the background.
        if (list == null) {
            return true;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo p : list) {
            // Only the process named after the package counts, and its importance must be exactly
            // FOREGROUND; any lower importance counts as background.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process also counts as background.
        return true;
    }

    /** Sets a grid's height to fit all its rows (it sits inside a scrolling page). */
    public static void setGridViewHeight(android.widget.GridView grid, Context context) {
        android.widget.ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // getNumColumns can be 0 or negative before layout; in that case 3 columns are assumed.
        int columns = Math.max(1, grid.getNumColumns() > 0 ? grid.getNumColumns() : 3);
        // Only the first cell is measured, and every row is assumed to be that tall.
        android.view.View cell = adapter.getView(0, null, grid);
        cell.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        // Ceiling division: 7 items in 3 columns make 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        android.view.ViewGroup.LayoutParams lp = grid.getLayoutParams();
        // Example: 3 rows of 100px, vertical spacing 10 and padding 5 + 5 give 300 + 20 + 10 =
        // 330px.
        lp.height = rows * cell.getMeasuredHeight() + (rows - 1) * grid.getVerticalSpacing()
                + grid.getPaddingTop() + grid.getPaddingBottom();
        grid.setLayoutParams(lp);
    }
}
