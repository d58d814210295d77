/*
 * Runs the app's one-time startup setup as a Runnable. run installs the crash handler and
 * initialises the preference, density and emotion-download helpers with the Application. It then
 * configures the two image libraries. Universal Image Loader gets a disk cache folder, default
 * display options and a downloader that passes each network URI through HttpClient.resolve. Glide
 * gets an external-cache disk cache and a 4 MB memory cache. The Glide setup is skipped when Glide
 * is already set up.
 */
package com.brivivan.miao.thread.task;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.brivivan.miao.R;
import com.brivivan.miao.base.CrashHandler;
import com.brivivan.miao.manager.EmotionDownloadManager;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 初始化程序
 *
 */
public class AppInitTask implements Runnable {

    /**
     * Set once in the constructor and never null; each init step in run gets it as its context.
     */
    private Application mApplication;

    /**
     * Null is rejected here, so the error surfaces when the task is built rather than later inside
     * run.
     */
    public AppInitTask(Application application){
        if( application == null ) {
            throw new NullPointerException("the param application must not be null");
        }
        mApplication = application;
    }

    @Override
    public void run() {
        L.setLogLevel(-1);
        // The crash handler is installed first, before the helpers and image libraries below are
        // initialised.
        CrashHandler.getInstance().init(mApplication);//捕获异常
        SPUtils.init(mApplication);//初始化
        DensityUtils.init(mApplication);
        EmotionDownloadManager.instance().setContext(mApplication);
        // Universal Image Loader and Glide each keep their own memory and disk caches, so their
        // budgets below add up rather than being shared.
        initImageLoader(mApplication);
        initGlide(mApplication);
    }

    public void initImageLoader(Context context) {

       // The folder is created if absent before the unlimited disk cache is pointed at it; file
       // names inside are MD5 hashes of the image URIs.
       File cacheDir =  FileUtils.createDirIfNotExist(FileUtils.getFilePath(context, "/LieHuo/Picture/cache/"));

        // These defaults apply to any displayImage call that passes no options of its own: one
        // placeholder for empty URI, failure and loading, RGB_565 at 2 bytes per pixel instead of
        // ARGB_8888's 4, and power-of-two subsampling.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.app_default_small) // resource or drawable
                .showImageOnFail(R.mipmap.app_default_small) // resource or drawable
                .showImageOnLoading(R.mipmap.app_default_small) // resource or drawable
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build(); // 创建配置过得DisplayImageOption对象
        // UniversalImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
                .diskCacheSize(200 * 1024 * 1024) // 200 Mb
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).threadPriority(4) // 线程池中工作的默认线程的优先级
                .imageDownloader(new BaseImageDownloader(context) {
                    // pictures of the older screens are at the host their server setting names
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // The stock downloader still opens the stream; only the URI is swapped for
                        // HttpClient.resolve's result, and the extra object is passed through
                        // unchanged.
                        return super.getStreamFromNetwork(HttpClient.resolve(imageUri), extra);
                    }
                })
                .build();
        // ImageLoader is a singleton, so init must run before any displayImage call, such as the
        // avatar load in FreedomActivtiy.
        ImageLoader.getInstance().init(config);
    }

    public void initGlide(Context context) {
        GlideBuilder builder = new GlideBuilder(context);
        builder
                .setDiskCache(new ExternalCacheDiskCacheFactory(context, "Liehuo", 300 * 1024 * 1024))
                .setMemoryCache(new LruResourceCache(4 * 1024 * 1024));
        // This check leaves an existing Glide configuration in place, so calling initGlide a
        // second time changes nothing.
        if (!Glide.isSetup()) {
            Glide.setup(builder);
        }
    }
}
