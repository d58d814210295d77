package com.brivivan.miao.utils.zip;

import java.io.OutputStream;

/**
 * 写压缩包；条目名用 UTF-8 编码。
 */
public class ZipOutputStream extends java.util.zip.ZipOutputStream {

    public ZipOutputStream(OutputStream out) {
        super(out);
    }
}
