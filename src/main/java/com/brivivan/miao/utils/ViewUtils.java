package com.brivivan.miao.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.bean.http.receiver.CheckUPResponse;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.bean.http.receiver.LoginResponse;
import com.brivivan.miao.bean.http.receiver.MyUserInfoResponse;
import com.brivivan.miao.bean.http.receiver.RegCodeResponse;
import com.brivivan.miao.bean.http.receiver.UpdateAllUInfoResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.location.LocationFormatter;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the older screens: toasts, keyboard, sizes, image options, input checks, formats,
 * and the shared requests (login, start-up check, SMS code, profile refresh, new chat).
 */
public class ViewUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    // ---- messages ----

    public static void showToast(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MiaoApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** Shows text after delay seconds. */
    public static void showTips(final String text, int delay) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        }, Math.max(0, delay) * 1000L);
    }

    // ---- keyboard ----

    public static void setKeyboardVisible(boolean visible, Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        if (visible) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        setKeyboardVisible(false, context, view);
    }

    // ---- sizes ----

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- images ----

    /** Options with a placeholder and corners rounded by roundPx (360 makes a circle). */
    public static DisplayImageOptions getDisplayOptions(int placeholder, int roundPx) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(roundPx))
                .build();
    }

    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file path of a content or file uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /** Saves the bitmap as a JPEG in the app's cache; returns its path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.getInstance().error(e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Decodes the picture file at path; null when unreadable. */
    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Logger.getInstance().error(e.toString());
            return null;
        }
    }

    // ---- input checks ----

    public static boolean isAlphanumeric(String s) {
        return s != null && s.matches("[0-9A-Za-z]+");
    }

    /** 11 digits starting with 1. */
    public static boolean isValidPhone(String s) {
        return s != null && s.matches("1[0-9]{10}");
    }

    /** 6 to 20 letters or digits. */
    public static boolean isValidPassword(String s) {
        return s != null && s.matches("[0-9A-Za-z]{6,20}");
    }

    // ---- formats ----

    /** Whole years since a "yyyy-MM-dd" birthday, as text; "0" when unreadable. */
    public static String getAge(String birthday) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
            Calendar b = Calendar.getInstance();
            b.setTime(d);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(Math.max(0, age));
        } catch (Exception e) {
            return "0";
        }
    }

    /** Metres to "latitude:longitude" from here, or -1. */
    public static int getDistance(String latlng) {
        return LocationFormatter.getDistance(latlng);
    }

    public static String formatDistance(double metres) {
        if (metres < 1000) {
            return (int) Math.max(metres, 10) + "m";
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    /** A millisecond time as "刚刚", "n分钟前", "n小时前", "n天前", or the date after a week. */
    public static String formatTime(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        if (s < 0) {
            return "";
        }
        if (s < 60) {
            return "刚刚";
        }
        if (s < 3600) {
            return s / 60 + "分钟前";
        }
        if (s < 86400) {
            return s / 3600 + "小时前";
        }
        if (s < 7 * 86400) {
            return s / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    // ---- requests ----

    private static class Forward extends JSONHttpResponseHandler {
        final ResponseCallback callback;

        Forward(Class cls, ResponseCallback callback) {
            super(cls);
            this.callback = callback;
        }

        void handle(HttpBaseResponse response) {
        }

        @Override
        public void onSuccess(HttpBaseResponse response) {
            handle(response);
            if (callback != null) {
                callback.onCompleted(response);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            if (callback != null) {
                callback.onFailed(errorMsg);
            }
        }
    }

    /**
     * Logs in with phone and password. On success stores uid, token and the profile, opens the
     * user's store, runs the start-up check, then answers the callback with the login reply.
     */
    public static void login(final Context context, String mobile, String pwd, String deviceToken, String deviceId,
                             final ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        params.put("device_token", deviceToken);
        params.put("udid", deviceId);
        HttpClient.post(context, ApiUrls.LOGIN, params, new JSONHttpResponseHandler(LoginResponse.class) {
            @Override
            public void onSuccess(final HttpBaseResponse response) {
                saveLogin((LoginResponse) response);
                checkUpdate(context, new ResponseCallback() {
                    @Override
                    public void onCompleted(HttpBaseResponse r, String... extras) {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (callback != null) {
                            callback.onFailed(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }
        });
    }

    /** Stores what a login or registration reply carries. */
    public static void saveLogin(LoginResponse response) {
        if (response == null || response.getData() == null || response.getData().getUser() == null) {
            return;
        }
        MyUserInfoResponse.Data user = response.getData().getUser();
        PrefsManager.getInstance().putString("KEY_UID", user.getUid());
        PrefsManager.getInstance().putString("KEY_HTTP_TOKEN", response.getData().getToken());
        AppPreferences.getInstance().init(MiaoApplication.getInstance(), user.getUid());
        AppPreferences.getInstance().saveUserInformation(user.toUserInformation());
        MyUserInfoResponse.Data.saveOnoff(user.getOnoff());
    }

    /**
     * The start-up check: whether the session still holds (a -2 reply forces a new login), the
     * profile is complete and a new version's screen is due. The reply is kept under KEY_CHECKUP.
     */
    public static void checkUpdate(Context context, ResponseCallback callback) {
        HttpClient.request(context, ApiUrls.CHECK_UP, new RequestParams(), new Forward(CheckUPResponse.class, callback) {
            @Override
            void handle(HttpBaseResponse response) {
                CheckUPResponse r = (CheckUPResponse) response;
                PrefsManager.getInstance().putString("KEY_CHECKUP", new Gson().toJson(r));
                if (r.getData() != null) {
                    PrefsManager.getInstance().putInt("KEY_PERFECT_INFO", r.getData().getPerfect_info());
                    PrefsManager.getInstance().putInt("KEY_IS_UPDATE", r.getData().getIs_update());
                }
            }
        });
    }

    /** Asks the server to text a verification code to mobile. */
    public static void sendCode(Context context, String mobile, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("udid", DeviceUtils.getDeviceId());
        HttpClient.post(context, ApiUrls.SEND_CODE, params, new Forward(RegCodeResponse.class, callback));
    }

    /**
     * Fetches the profiles named by "uid_version" pairs joined by commas and stores those
     * returned.
     */
    public static void updateUserInfo(Context context, String uids, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("uids", uids);
        HttpClient.post(context, ApiUrls.UPDATE_ALL_UINFO, params, new Forward(UpdateAllUInfoResponse.class, callback) {
            @Override
            void handle(HttpBaseResponse response) {
                UpdateAllUInfoResponse r = (UpdateAllUInfoResponse) response;
                if (r.getData() != null) {
                    for (MyUserInfoResponse.Data d : r.getData()) {
                        AppPreferences.getInstance().saveUserInformation(d.toUserInformation());
                    }
                }
            }
        });
    }

    /** Opens a recent chat with the user of a "uid_version" key and fetches the profile. */
    public static void addRecent(Context context, String userKey, ResponseCallback callback) {
        String uid = userKey.contains("_") ? userKey.substring(0, userKey.lastIndexOf('_')) : userKey;
        AppPreferences.getInstance().saveRecent(uid, System.currentTimeMillis());
        updateUserInfo(context, userKey, callback);
    }
}
