/*
 * Builds two fixed packs in the constructor and writes their files under files/stickers.
 * packageName.png is both banner and download icon, and packageName.zip holds that icon plus
 * packageName_i.gif and packageName_i.png for each sticker. Each packageName_i.png is also written
 * loose, for the detail's pic_url. info() points at these files through base + /files/stickers,
 * which StubServer serves from the same folder. find() gives null for an unknown id.
 */
package com.brivivan.miao.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The sticker pack catalogue of the stub server (expression/list, expression/info). The server writes
 * each pack at start into its files folder: an icon, a banner, and a zip that unpacks into a folder named
 * after the pack, holding per sticker an animated id.gif and its id.png preview, plus the pack icon.
 */
class Stickers {

    static class Pack {
        final String id, title, packageName, description;
        final Color color;
        final int stickers;

        Pack(String id, String title, String packageName, String description, Color color, int stickers) {
            this.id = id;
            this.title = title;
            this.packageName = packageName;
            this.description = description;
            this.color = color;
            this.stickers = stickers;
        }
    }

    final List<Pack> packs = new ArrayList<>();

    Stickers(File files) throws IOException {
        packs.add(new Pack("1", "喵喵", "miaomiao", "一只会卖萌的猫", new Color(0xF5A623), 2));
        packs.add(new Pack("2", "汪汪", "wangwang", "一只爱笑的狗", new Color(0x4A90E2), 2));
        File dir = new File(files, "stickers");
        dir.mkdirs();
        for (Pack p : packs) {
            Files.write(new File(dir, p.packageName + ".png").toPath(), image(p.color, "png"));
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, p.packageName + ".zip")))) {
                put(zip, p.packageName + "/" + p.packageName + ".png", image(p.color, "png"));
                for (int i = 1; i <= p.stickers; i++) {
                    Color c = new Color(p.color.getRGB() ^ (i * 0x202020));
                    put(zip, p.packageName + "/" + p.packageName + "_" + i + ".gif", image(c, "gif"));
                    put(zip, p.packageName + "/" + p.packageName + "_" + i + ".png", image(c, "png"));
                    Files.write(new File(dir, p.packageName + "_" + i + ".png").toPath(), image(c, "png"));
                }
            }
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** A tiny one-colour picture. */
    private static byte[] image(Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    Pack find(String id) {
        for (Pack p : packs) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    /** A pack as entity/EmoticonPkgInfo reads it; images only in the detail. */
    Map<String, Object> info(Pack p, String base, boolean detail) {
        String files = base + "/files/stickers/" + p.packageName;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("title", p.title);
        m.put("description", p.description);
        m.put("price", "免费");
        m.put("banner", files + ".png");
        m.put("download_icon", files + ".png");
        m.put("package_name", p.packageName);
        m.put("url", files + ".zip");
        m.put("active_time", 10000);
        if (detail) {
            List<Object> images = new ArrayList<>();
            for (int i = 1; i <= p.stickers; i++) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("pic_url", files + "_" + i + ".png");
                images.add(image);
            }
            m.put("images", images);
        }
        return m;
    }
}
