package com.brivivan.miao.ui.widget.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers of the camera screens: decoding a capture without running out of memory and
 * saving a picture as a JPEG file.
 */
public class ImageUtility {

    /** Longest side a decoded capture may have. */
    private static final int MAX_SIDE = 1920;

    public static Bitmap decodeSampledBitmapFromByte(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Saves bitmap as a JPEG at path. recycle frees the bitmap afterwards; addToGallery lets the
     * media scanner list the file.
     */
    public static Uri savePicture(Context context, Bitmap bitmap, String path, boolean recycle, boolean addToGallery) {
        if (bitmap == null || path == null)
            return null;
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists())
            file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (recycle)
                bitmap.recycle();
        }
        Uri uri = Uri.fromFile(file);
        if (addToGallery)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }
}
