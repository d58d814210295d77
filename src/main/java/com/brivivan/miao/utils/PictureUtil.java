package com.brivivan.miao.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * 图片工具
 */
public class PictureUtil {
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** 以 RGB_565 解码资源图片，省内存 */
    public static Bitmap getBitmapFromResource(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    /** 按目标宽高取 2 的幂次采样率解码 */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 解码并缩放为宽 width；height 为 0 时按原图比例。
     */
    public static Bitmap getBitmapByWidth(String path, int width, int height) {
        Bitmap src = getSmallBitmap(path, width, height);
        if (src == null || width <= 0) {
            return src;
        }
        int h = height > 0 ? height : (int) ((long) src.getHeight() * width / Math.max(1, src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, Math.max(1, h), true);
    }

    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int size = 1;
        if (reqW <= 0 && reqH <= 0) {
            return size;
        }
        while ((reqW <= 0 || w / (size * 2) >= reqW) && (reqH <= 0 || h / (size * 2) >= reqH)) {
            size *= 2;
        }
        return size;
    }

    /** uri（content:// 或 file://）对应的文件路径 */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** 文件扩展名（小写，不含点）；没有时为空串 */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImage(String fileType) {
        for (String t : IMAGE_TYPES) {
            if (t.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }

    /** 背景设为图片 resId，按下时半透明 */
    public static void setAlphaSelector(Context context, View view, int resId) {
        view.setBackgroundDrawable(alphaSelector(context, resId));
    }

    /**
     * 文字旁的图片设为 resId，按下时半透明；position 0 左、1 上、2 右、3 下。
     */
    public static void setAlphaSelector(Context context, TextView view, int resId, int position) {
        Drawable d = alphaSelector(context, resId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Drawable[] ds = new Drawable[4];
        ds[position] = d;
        view.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    private static StateListDrawable alphaSelector(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        BitmapDrawable normal = new BitmapDrawable(context.getResources(), bitmap);
        BitmapDrawable pressed = new BitmapDrawable(context.getResources(), bitmap);
        pressed.setAlpha(128);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{}, normal);
        return sld;
    }
}
