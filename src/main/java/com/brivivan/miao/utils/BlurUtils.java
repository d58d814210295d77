/*
 * Produces a blurred copy of a bitmap. It shrinks the bitmap to a quarter of each side, runs a
 * horizontal and then a vertical box-average pass over its ARGB pixels, and writes the result into
 * a new ARGB_8888 bitmap. The two passes share one scratch array: each reads one array and writes
 * the other. The returned bitmap stays at the reduced size.
 */
package com.brivivan.miao.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurred backgrounds: a box blur of a scaled-down copy of the picture.
 */
public class BlurUtils {
    private static final int DEFAULT_RADIUS = 12;
    private static final int SCALE = 4;

    public static void blur(Bitmap bitmap, ImageView target) {
        blur(bitmap, target, DEFAULT_RADIUS);
    }

    /** Shows a blurred copy of bitmap in target; the original is left as it is. */
    public static void blur(Bitmap bitmap, ImageView target, int radius) {
        if (bitmap == null || target == null) {
            return;
        }
        target.setImageBitmap(blur(bitmap, radius));
    }

    public static Bitmap blur(Bitmap source, int radius) {
        // Dividing by SCALE and clamping to 1 keeps tiny images valid; a 3×2 source gives a 1×1
        // copy.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // The radius shrinks with the image. The default 12 becomes 3, a window of up to 7 pixels,
        // and any radius below 8 becomes 1.
        int r = Math.max(1, radius / SCALE);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows are averaged from px into tmp, then columns from tmp back into px, so px holds the
        // final pixels for setPixels.
        boxPass(px, tmp, w, h, r, true);
        boxPass(tmp, px, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int n = 0;
                // The window is clipped at the edges and n counts only the pixels it covers. At
                // i=0 with r=3 it averages 4 pixels, so edge pixels stay true means.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // An unsigned shift is used for alpha, because c >> 24 would sign-extend an
                    // alpha above 127 into a negative value.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel mean is at most 255, so the shifted pieces never overlap when or-ed
                // back into one pixel.
                int v = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
