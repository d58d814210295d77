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
}
