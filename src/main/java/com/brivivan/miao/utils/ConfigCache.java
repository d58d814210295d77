/*
 * Stores text under a key, one file per key, in a config_cache folder inside the app's cache
 * directory. setUrlCache writes the text as UTF-8, getUrlCache reads it back, and delCache removes
 * it. Because the files live in the cache directory the system may clear them, so callers must
 * handle null. I/O errors are logged and turn into null or a skipped write.
 */
package com.brivivan.miao.utils;

import android.content.Context;

import com.brivivan.miao.base.AppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按 url（或其他键）缓存接口返回的文字，存于应用缓存目录下的 config_cache。
 */
public class ConfigCache {

    private static File cacheFile(String key) {
        Context context = AppApplication.getInstance();
        File dir = new File(context.getCacheDir(), "config_cache");
        // The folder is recreated on every lookup, so writes still succeed after the cache
        // directory has been cleared.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hashing turns a URL with slashes and query characters into a flat file name; equal keys
        // always map to the same file.
        return new File(dir, FuncUtils.md5(key));
    }

    /** key 的缓存；没有时为 null */
    public static String getUrlCache(String key) {
        File file = cacheFile(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized to the file. The loop repeats because read may return fewer
                // bytes than asked, and off counts only the bytes actually read.
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            L.e(e.getMessage());
            return null;
        }
    }

    /** 以 key 缓存 data */
    public static void setUrlCache(String data, String key) {
        // Null data removes the entry, so a later getUrlCache returns null.
        if (data == null) {
            delCache(key);
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(key));
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            L.e(e.getMessage());
        }
    }

    public static void delCache(String key) {
        cacheFile(key).delete();
    }
}
