package com.brivivan.miao.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivivan.miao.entity.BubbleInfo;
import com.brivivan.miao.utils.SPUtils;

import java.io.File;

/**
 * Chat bubbles: the bubble each user has chosen (kept per uid) and the bubble pictures saved in
 * the app's "bubble" folder, one file per bubble id. A sent message shows the picture as saved,
 * a received one mirrored.
 */
public class BubbleManager {

    public int getUserBubble(Context context, String uid) {
        return SPUtils.getInt(uid + "bubble_id", 0);
    }

    public void setUserBubble(Context context, String uid, int bubbleId) {
        SPUtils.putInt(uid + "bubble_id", bubbleId);
    }

    public static File getBubbleFile(Context context, int bubbleId) {
        File dir = new File(context.getFilesDir(), "bubble");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, bubbleId + ".png");
    }

    private Bitmap loadBitmap(Context context, int bubbleId) {
        File file = getBubbleFile(context, bubbleId);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** The bubble picture, or null when it has not been saved yet. */
    public Drawable loadBubblePic(Context context, int bubbleId, boolean isUser) {
        Bitmap bitmap = loadBitmap(context, bubbleId);
        if (bitmap == null)
            return null;
        if (!isUser) {
            Matrix m = new Matrix();
            m.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The text colour that stays readable on the bubble: black on a light picture, white on a
     * dark one. Null when the picture is missing.
     */
    public BubbleInfo getBubbleInfo(Context context, int bubbleId) {
        Bitmap bitmap = loadBitmap(context, bubbleId);
        if (bitmap == null)
            return null;
        Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int c = one.getPixel(0, 0);
        double luminance = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        BubbleInfo info = new BubbleInfo();
        info.setTextColor(luminance > 140 ? Color.BLACK : Color.WHITE);
        return info;
    }
}
