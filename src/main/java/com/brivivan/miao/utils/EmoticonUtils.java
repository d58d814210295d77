/*
 * Singleton that lazily builds and caches the built-in emoji and the downloaded emoticon packs.
 * Built-in emoji are found by probing drawables emoji_1, emoji_2, … until one is missing. Packs
 * are found by listing the base folder and ordering it by the user's emoticon list from a content
 * provider. The getters are synchronized and each load fills a list and its lookup map together.
 * reset drops only the pack data so the next getter rereads the disk, while release also drops the
 * built-in data. Callers receive the cached collections themselves, not copies.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.database.Cursor;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.EmotionModle;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.net.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情：内置表情与已下载的表情包。
 * <p>
 * 内置表情为名为 emoji_1、emoji_2 ... 的 drawable，文字形式为 "[emoji_N]"。
 * 表情包解压在 getEmoticonBasePath()/包名/ 下：每个动图 id.gif 配一张预览 id.png，包名.png 为包的图标。
 */
public class EmoticonUtils {
    private static final EmoticonUtils INSTANCE = new EmoticonUtils();

    private List<EmotionModle> defaultEmojis;
    private Map<String, Integer> defaultEmojiIds;
    /**
     * A LinkedHashMap keeps packs in the order they were inserted, which is the sorted order
     * computed in loadExistEmoticons.
     */
    private LinkedHashMap<String, ArrayList<EmotionModle>> existEmoticons;
    private Map<String, EmotionModle> existEmoticonIds;

    private EmoticonUtils() {
    }

    public static EmoticonUtils get() {
        return INSTANCE;
    }

    /** 表情包的解压目录 */
    public String getEmoticonBasePath() {
        return FileUtils.getFilePath(AppApplication.getInstance(), "/LieHuo/emoticon");
    }

    public synchronized List<EmotionModle> getDefaultEmojis() {
        if (defaultEmojis == null) {
            loadDefaultEmojis();
        }
        return defaultEmojis;
    }

    /** 内置表情的文字 → 图片资源 */
    public synchronized Map<String, Integer> getDefaultEmojiIds() {
        // Either getter loads both the list and the map, so the two always come from the same
        // scan.
        if (defaultEmojiIds == null) {
            loadDefaultEmojis();
        }
        return defaultEmojiIds;
    }

    /** 包名 → 包中的表情 */
    public synchronized LinkedHashMap<String, ArrayList<EmotionModle>> getExistEmoticons() {
        if (existEmoticons == null) {
            loadExistEmoticons();
        }
        return existEmoticons;
    }

    /** 动图文件名 → 表情 */
    public synchronized Map<String, EmotionModle> getExistEmoticonIds() {
        if (existEmoticonIds == null) {
            loadExistEmoticons();
        }
        return existEmoticonIds;
    }

    /** 重新读取已下载的表情包（下载或删除之后） */
    public synchronized void reset() {
        existEmoticons = null;
        existEmoticonIds = null;
    }

    /** 释放全部缓存 */
    public synchronized void release() {
        reset();
        defaultEmojis = null;
        defaultEmojiIds = null;
    }

    private void loadDefaultEmojis() {
        Context context = AppApplication.getInstance();
        defaultEmojis = new ArrayList<EmotionModle>();
        defaultEmojiIds = new HashMap<String, Integer>();
        // Probing stops at the first missing number: with emoji_1 to emoji_30 present and emoji_31
        // absent, emoji_32 is never loaded.
        for (int i = 1; ; i++) {
            String name = "emoji_" + i;
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                break;
            }
            EmotionModle em = new EmotionModle();
            em.setId(resId);
            em.setEmoticonId(String.valueOf(resId));
            em.setEmoticonName("[" + name + "]");
            em.setEmoticonFile(name);
            defaultEmojis.add(em);
            // Keyed by the bracketed name, the same form as the tokens EmojiParseUtil matches.
            defaultEmojiIds.put(em.getEmoticonName(), resId);
        }
    }

    private void loadExistEmoticons() {
        existEmoticons = new LinkedHashMap<String, ArrayList<EmotionModle>>();
        existEmoticonIds = new HashMap<String, EmotionModle>();
        File[] pkgs = new File(getEmoticonBasePath()).listFiles();
        // A missing or unreadable folder leaves both maps empty but non-null, so no rescan happens
        // until reset.
        if (pkgs == null) {
            return;
        }
        // Sorting by name first matters because the ordering sort below is stable, so packs with
        // the same rank keep name order.
        Arrays.sort(pkgs);
        // 按用户排好的顺序（表情包列表中已下载的，datetime 由新到旧），其余的按包名排在后面
        final List<String> order = new ArrayList<String>();
        // Only rows with status 1 for the current uid are read, newest datetime first.
        Cursor c = AppApplication.getInstance().getContentResolver().query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI,
                new String[]{"epkg_pkg_name"}, "uid=? and status=1", new String[]{SPUtils.Impl.getUid()}, "datetime desc");
        if (c != null) {
            while (c.moveToNext()) order.add(c.getString(0));
            c.close();
        }
        Arrays.sort(pkgs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int i = order.indexOf(a.getName()), j = order.indexOf(b.getName());
                // Packs missing from the list all get rank order.size() and so come after the
                // listed ones. With order [b, a], the ranks are b 0, a 1 and c 2, giving b, a, c.
                return (i < 0 ? order.size() : i) - (j < 0 ? order.size() : j);
            }
        });
        for (File pkg : pkgs) {
            // Plain files at the top level are skipped; only folders become packs.
            if (!pkg.isDirectory()) {
                continue;
            }
            File[] files = pkg.listFiles();
            if (files == null) {
                continue;
            }
            // Name order is string order, so "10.gif" comes before "2.gif".
            Arrays.sort(files);
            ArrayList<EmotionModle> list = new ArrayList<EmotionModle>();
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                // Skips folders, names with no extension or starting with a dot (dot ≤ 0), and
                // .png previews and icons; any other file, such as id.gif, becomes an emoticon.
                if (!f.isFile() || dot <= 0 || name.endsWith(".png")) {
                    continue;
                }
                EmotionModle em = new EmotionModle();
                // Id and name are both the file name without its extension: "12.gif" gives "12".
                em.setEmoticonId(name.substring(0, dot));
                em.setEmoticonName(name.substring(0, dot));
                em.setEmoticonFile(name);
                em.setEmoticonUrl(Urls.EMOTICON_GIF_BASE_URL + name);
                list.add(em);
                // Keyed by the full file name with extension. If two packs hold the same file
                // name, the later pack's entry replaces the earlier one in this map.
                existEmoticonIds.put(name, em);
            }
            // A pack folder with no usable files still gets an entry, with an empty list.
            existEmoticons.put(pkg.getName(), list);
        }
    }
}
