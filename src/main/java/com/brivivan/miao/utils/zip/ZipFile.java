package com.brivivan.miao.utils.zip;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipException;

/**
 * 读压缩包。条目名先按 UTF-8 解读，不是合法的 UTF-8 时按 GBK（国内工具打出的包常用）。
 */
public class ZipFile implements Closeable {
    private final java.util.zip.ZipFile zip;

    public ZipFile(String name) throws IOException {
        zip = open(new File(name));
    }

    private static java.util.zip.ZipFile open(File file) throws IOException {
        java.util.zip.ZipFile z;
        try {
            z = new java.util.zip.ZipFile(file);
        } catch (ZipException e) {
            return new java.util.zip.ZipFile(file, Charset.forName("GBK"));
        }
        try {
            // 有的实现在遍历时才解码条目名
            Enumeration<? extends java.util.zip.ZipEntry> e = z.entries();
            while (e.hasMoreElements()) {
                e.nextElement();
            }
            return z;
        } catch (IllegalArgumentException e) {
            z.close();
            return new java.util.zip.ZipFile(file, Charset.forName("GBK"));
        }
    }

    public Enumeration<ZipEntry> getEntries() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
        return new Enumeration<ZipEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipEntry nextElement() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zip.getInputStream(zip.getEntry(entry.getName()));
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
