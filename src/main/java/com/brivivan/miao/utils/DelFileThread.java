/*
 * Runs FileUtils.deleteDir on the stored path in a separate thread once start() is called; calling
 * run() directly would delete on the caller's thread.
 */
package com.brivivan.miao.utils;

/**
 * 在后台删除一个文件或目录（连同其中的全部内容）。
 */
public class DelFileThread extends Thread {
    private final String path;

    public DelFileThread(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        FileUtils.deleteDir(path, true);
    }
}
