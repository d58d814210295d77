/*
 * Downloads one URL into a per-app video directory and reports each stage to a caller-supplied
 * Handler as a Message whose obj is the URL. The constructor derives three paths from the URL's
 * last segment: the directory, a ".tmp" file the transfer writes into, and the final file.
 * getDownloaderInfors skips the network when the final file already exists (what = 3). Otherwise
 * download sends 0 at start, 1 on each progress callback, 2 after the temp file is moved on
 * success, and 4 on failure.
 */
package com.brivivan.miao.video.down;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.utils.FileUtils;

import java.io.File;

public class Downloader {

    final String LOG_TAG = "HttpEngine";
    final String TAG = "Downloader";

    private String urlstr;

    private String fileName;
    private String temfile;

    public static Downloader instance;

    public String localPath;

    private String lastFilepth;

    private Handler mHandler;


    public Downloader(String urlstr, Context context, Handler mHandler) {
        this.urlstr = urlstr;
        fileName = urlstr.substring(urlstr.lastIndexOf("/") + 1);
        File f = FileUtils.createDirIfNotExist(FileUtils.getFilePath(context, "/LieHuo/video/"));
        this.localPath = f.getPath() + File.separator;
        //初始化
        this.temfile = localPath + fileName + ".tmp";
        this.mHandler = mHandler;
        lastFilepth = localPath + fileName;
    }

    public void getDownloaderInfors() {
        // Only the final file is checked. A leftover ".tmp" from an interrupted run does not
        // count, so in that case the whole download starts again.
        if (isExist(lastFilepth)) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = urlstr;
            mHandler.sendMessage(message);
        } else {
            Log.e(TAG, "fileSize:" + 0 + "|urlstr:" + urlstr);
            download();
        }
    }

    public void download() {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = urlstr;
        mHandler.sendMessage(message);
        Https.get().down(urlstr, temfile, new DownloadListener() {
            @Override
            public void onProgress(long compeleteSize, long ffilesize, boolean done) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = urlstr;
                mHandler.sendMessage(message);
                Log.e(LOG_TAG, "compeleteSize:" + compeleteSize + "ffilesize:" + ffilesize + "--==" + urlstr);
            }
            @Override
            public void onSuccess(String path, Object result) {
                // The temp file is handed to DownloadUtil.moveFile together with the target
                // directory, and the success message is sent only after that call returns.
                DownloadUtil.moveFile(temfile, Downloader.this.localPath);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = urlstr;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int status, String msg, String error_msg) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = urlstr;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Cancellation uses the URL passed in, not this instance's urlstr.
     */
    public void pause(String url) {
        Https.get().cancel(url);
    }

    /**
     * 功能：判断文件是否存在
     *
     * @param pathName 文件路径名称
     * @return 布尔
     */
    public static boolean isExist(String pathName) {
        boolean flage = false;
        // Returns false whenever external storage is not mounted, even if the file is actually
        // present.
        if (checkSDCard()) {
            File file = new File(pathName);
            if (!file.exists()) {
                Log.e("file", "判断文件不存在");
                flage = false;
            } else {
                Log.e("file", "判断文件存在");
                if (file.exists()) {
                    flage = true;
                }
            }
        }
        return flage;
    }

    public static boolean checkSDCard() {
        final boolean state = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return state;
    }

    /**
     * 删除单个文件
     *
     * @param fileName 待删除的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleFile(String fileName) {
        // Returns false for a missing path or a directory. Otherwise the result of File.delete is
        // passed on.
        File file = new File(fileName);
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
        }

        return false;
    }


    public String getLocalPath() {
        return localPath;
    }

}
