/*
 * Stateless singleton whose three methods all work on an archive's path. getApk reads package
 * details from a complete archive, installApk hands an existing file to the system installer, and
 * downLoadFailure deletes the file so the next attempt starts over. Both getApk and installApk use
 * the application context from AppApplication rather than a caller's context.
 */
package com.brivivan.miao.ui.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brivivan.miao.base.AppApplication;

import java.io.File;

/**
 * 已下载安装包的查找、安装与清理。
 */
public class ApkSearchUtils {
    private static final ApkSearchUtils INSTANCE = new ApkSearchUtils();

    private ApkSearchUtils() {
    }

    public static ApkSearchUtils get() {
        return INSTANCE;
    }

    /**
     * path 处完整可解析的安装包；不存在或不完整时为 null。
     */
    public ApkInfo getApk(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Context context = AppApplication.getInstance();
        // getPackageArchiveInfo returns null for a file that cannot be parsed, such as a partial
        // download, which is how incomplete files are told apart from complete ones.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        return new ApkInfo(path, info.packageName, info.versionName, info.versionCode);
    }

    /** 打开系统安装界面安装 path */
    public void installApk(String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Context context = AppApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 下载失败：删掉不完整的文件，下次重新下载 */
    public void downLoadFailure(String path) {
        if (path != null) {
            // Deleting a file that does not exist does nothing, so calling this twice does no
            // harm.
            new File(path).delete();
        }
    }
}
