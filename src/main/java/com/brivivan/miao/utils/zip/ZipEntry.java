package com.brivivan.miao.utils.zip;

/**
 * 压缩包中的一个条目。
 */
public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(String name) {
        super(name);
    }

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
