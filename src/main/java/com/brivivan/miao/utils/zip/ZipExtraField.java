package com.brivivan.miao.utils.zip;

import java.util.zip.ZipException;

/**
 * 条目中的一个扩展字段。
 */
public interface ZipExtraField {

    /**
     * 从本地文件头中的扩展数据读入。
     */
    void parseFromLocalFileData(byte[] buffer, int offset, int length) throws ZipException;
}
