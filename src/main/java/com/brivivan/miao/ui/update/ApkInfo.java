/*
 * Immutable holder for an archive's file path together with the package name, version name and
 * version code read from it; ApkSearchUtils.getApk builds it only after the archive has parsed.
 */
package com.brivivan.miao.ui.update;

/**
 * 一个已下载的安装包：路径与包中的版本。
 */
public class ApkInfo {
    private final String path;
    private final String packageName;
    private final String versionName;
    private final int versionCode;

    public ApkInfo(String path, String packageName, String versionName, int versionCode) {
        this.path = path;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
