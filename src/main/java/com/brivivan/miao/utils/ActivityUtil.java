/*
 * Static helpers for activities. Each track or record method sends a fixed event name through
 * onEvent, which reports it to Umeng's MobclickAgent and writes it to the app Logger. hideKeyboard
 * closes the soft keyboard of the focused view. logout records an event, asks the application to
 * force a new login and finishes the activity.
 */
package com.brivivan.miao.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivivan.miao.MiaoApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen helpers of the older screens: usage events (Umeng), hiding the keyboard, and logout.
 */
public class ActivityUtil {

    public static void onEvent(Context context, String eventId, String value) {
        try {
            // A failure of the analytics call is only logged as a warning, so it does not
            // propagate to the calling screen; the debug line is written either way.
            MobclickAgent.onEvent(context, eventId, value);
        } catch (Exception e) {
            Logger.getInstance().warn("event " + eventId + ": " + e);
        }
        Logger.getInstance().debug("event " + eventId + "=" + value);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, "");
    }

    public static void recordMenuClick(Context context) {
        onEvent(context, "chat_menu");
    }

    public static void recordSwitchCamera(Context context) {
        onEvent(context, "switch_camera");
    }

    public static void trackRegisterClick(Context context) {
        onEvent(context, "register_click");
    }

    public static void trackLoginClick(Context context) {
        onEvent(context, "login_click");
    }

    public static void trackUpdateClick(Context context) {
        onEvent(context, "update_click");
    }

    public static void trackAboutClick(Context context) {
        onEvent(context, "about_click");
    }

    public static void trackExitClick(Context context) {
        onEvent(context, "exit_click");
    }

    public static void trackResendCode(Context context) {
        onEvent(context, "resend_code");
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Logs out (MiaoApplication.forceRelogin without a message) and closes activity. */
    public static void logout(Activity activity) {
        onEvent(activity, "logout");
        // The logout event is sent before forceRelogin and finish, so it is recorded while the
        // activity is still open.
        MiaoApplication.getInstance().forceRelogin(null);
        activity.finish();
    }
}
