/*
 * Installs itself as the process-wide uncaught-exception handler while remembering the handler
 * that was there before. When a crash happens, it first writes the device model, the SDK level and
 * the stack trace to a timestamped file under /LieHuo/crash/. It then hands the exception to the
 * previous handler. init must be called once the process has started, usually from the
 * application.
 */
package com.brivivan.miao.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brivivan.miao.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入 /LieHuo/crash/ 下的日志文件，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Eager singleton; init is what makes it active.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept so the handler, which lives as long as the process, does
        // not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling init a second time changes nothing. Otherwise mDefaultHandler could become this
        // object, and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before delegating, because the previous handler normally ends the
        // process.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            // The name has one-second resolution, so two crashes within the same second write the
            // same file name and the second overwrites the first.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            File dir = FileUtils.createDirIfNotExist(FileUtils.getFilePath(mContext, "/LieHuo/crash/"));
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            pw.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "save crash info failed", e);
        }
    }
}
