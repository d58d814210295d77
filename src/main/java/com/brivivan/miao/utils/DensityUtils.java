/*
 * Caches the screen size and density in static fields that init fills, and converts dp to pixels
 * with rounding. Card sizes derive from the cached width and trigger init themselves if it has not
 * run.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算。init 后 SCREEN_WIDTH_PIXELS / SCREEN_HEIGHT_PIXELS 为屏幕像素宽高。
 */
public class DensityUtils {
    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1dp at
        // density 1.5 is 1.5, which becomes 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 按 init 时的屏幕密度换算 */
    public static int dip2px(float dp) {
        // Before init has run, uses the system resources' density.
        float density = SCREEN_DENSITY > 0 ? SCREEN_DENSITY : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 首页卡片的宽高：左右各留 10dp，高为宽的 4/3。
     */
    public static int[] getCardItemWidthHeight(Context context) {
        // For a 1080px-wide screen at density 3: 1080 − 60 = 1020 wide and 1020 × 4 / 3 = 1360
        // high.
        if (SCREEN_WIDTH_PIXELS == 0) init(context);
        int width = SCREEN_WIDTH_PIXELS - dip2px(context, 20);
        return new int[]{width, width * 4 / 3};
    }

    /**
     * 头像框预览中卡片的宽高：卡片的 3/4。
     */
    public static int[] getCardItemScanWidthHeight(Context context) {
        int[] wh = getCardItemWidthHeight(context);
        // For the 1020×1360 card, integer maths gives 765×1020.
        return new int[]{wh[0] * 3 / 4, wh[1] * 3 / 4};
    }
}
