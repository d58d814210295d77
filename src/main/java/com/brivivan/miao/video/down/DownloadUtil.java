package com.brivivan.miao.video.down;

import java.io.File;

/**
 * File moves for Downloader.
 */
public class DownloadUtil {

    private static final String TMP_SUFFIX = ".tmp";

    /**
     * Moves a finished download into destDir under its final name (without ".tmp"), replacing an
     * older copy.
     */
    public static boolean moveFile(String srcPath, String destDir) {
        File src = new File(srcPath);
        if (!src.exists()) return false;
        String name = src.getName();
        if (name.endsWith(TMP_SUFFIX)) {
            name = name.substring(0, name.length() - TMP_SUFFIX.length());
        }
        File dest = new File(destDir, name);
        if (dest.exists()) {
            dest.delete();
        }
        return src.renameTo(dest);
    }
}
