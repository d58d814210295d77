/*
 * Shows short custom-layout toast messages from anywhere in the app. Overloads without a Context
 * use the AppApplication instance, and those taking a string resource id or format arguments
 * resolve the text first and then pass it to the (Context, CharSequence, int) overload, which does
 * the work. Every method that displays something cancels the toast held in the shared static field
 * and stores its new one there, so a new message replaces one still on screen. The center,
 * greeting and pay-success variants inflate other layouts and use centered gravity with fixed
 * durations.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;

public class T {

    /**
     * Vertical offset from the bottom edge for the bottom toast; it starts at 0 and is set to 100
     * on first use, and since it is private only this class can change it.
     */
    private static int yOffset = 0;
    /**
     * Most recent toast from any method here, kept so the next call can cancel it before showing
     * its own.
     */
    private static Toast toast;

    /**
     * Private so the class is used only through its static methods.
     */
    private T() {

    }

    public static void show(final CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(final int message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * Uses the application context, so callers need no Activity; the resulting toast is still
     * placed at the bottom.
     */
    public static void show(final CharSequence message, final int duration) {
        show(AppApplication.getInstance(), message, duration);
    }

    public static void show(final int message, final int duration) {
        show(AppApplication.getInstance(), message, duration);
    }

    public static void show(Context context, final CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final int message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * getText returns a CharSequence, so any styling in the string resource is kept, unlike the
     * getString-based format overloads.
     */
    public static void show(Context context, final int message, final int duration) {
        show(context, context.getResources().getText(message), duration);
    }

    /**
     * A call like show(ctx, R.string.x, 5) with a single int argument binds to the duration
     * overload rather than this varargs one, because Java prefers non-varargs matches.
     */
    public static void show(Context context, final int message, final Object... args) {
        show(context, String.format(context.getResources().getString(message), args));
    }

    public static void show(Context context, final String message, final Object... args) {
        show(context, String.format(message, args));
    }

    public static void show(Context context, final int message, final int duration, final Object... args) {
        show(context, String.format(context.getResources().getString(message), args), duration);
    }

    public static void showLong(final CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showLong(final int message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, final String message, final int duration, final Object... args) {
        show(context, String.format(message, args), duration);
    }

    /**
     * A null or empty message returns at once and leaves any current toast showing. The layout is
     * inflated with a null root, so its root layout params are not applied.
     */
    public static void show(Context context, final CharSequence message, final int duration) {
        if (!TextUtils.isEmpty(message)) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.layout_view_custom_toast, null);
            TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
            tvToast.setText(message);
            // Lazily sets the offset to 100 on the first call; after that the value stays 100.
            if (yOffset == 0) {
                yOffset = 100;
            }
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, yOffset);
            toast.setView(view);
            toast.setDuration(duration);
            toast.show();

        }
    }

    /**
     * Fixed message for the no-network case, shown through the default short bottom toast.
     */
    public static void showNoNetWorkToast() {
        show("检测到未连接网络,请设置!");
    }

    public static void showDefaultFailToast() {
        show("网络请求出错,请稍后再试");
    }

    public static void showParseFailToast() {
        // Resolves the resource through the application context.
        show(R.string.data_format_wrong);
    }

    /**
     * Same replace-the-previous flow as the bottom toast, but uses the center layout, zero offsets
     * and always a short duration; empty text shows nothing.
     */
    public static void showCenter(Context context, final CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.layout_view_custom_center_toast, null);
            TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
            tvToast.setText(message);
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 打招呼Toast
     */
    public static void showGreetToast(Context context, final CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.layout_view_custom_center_toast, null);
            TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
            ImageView ivToast = (ImageView) view.findViewById(R.id.img_toast);
            tvToast.setText(message);
            // Shares the center layout with showCenter and only adds the greeting image on its
            // image view.
            ivToast.setImageResource(R.mipmap.img_greet_transparent);
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Unlike the other methods there is no empty check; time is passed as the format argument of
     * the toast_for_vip string, and the toast is shown for the long duration.
     */
    public static void showPaySuccess(Context context, int time) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_view_toast_pay_success, null);
        TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
        tvToast.setText(context.getString(R.string.toast_for_vip, time));
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
