/*
 * Builds the app's server requests, one static method per endpoint, and hands each reply back
 * through the caller's listener. Request methods start from getParams, which clears a
 * RequestParams object and puts app_version, or from getParamsWithUidToken, which adds the stored
 * uid and token on top. Each then adds its own fields and posts through Https.get() to a Urls
 * constant; a trailing Class argument, where one is given, names the entity the reply is parsed
 * into. getSplash and getCityLocation read ConfigCache first and skip the network when a cached
 * reply exists. File uploads go through Https.upload or HttpUtil.sendFile and report to an
 * UploadListener.
 */
package com.brivivan.miao.net;

import android.os.Build;
import android.text.TextUtils;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.BalanceDetailList;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.entity.BubbleShopListInfo;
import com.brivivan.miao.entity.CardModeList;
import com.brivivan.miao.entity.CityListInfo;
import com.brivivan.miao.entity.DiamondListInfo;
import com.brivivan.miao.entity.EmoticonPkgEntity;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.FrameListInfo;
import com.brivivan.miao.entity.FreedomUserInfo;
import com.brivivan.miao.entity.GetGiftInfo;
import com.brivivan.miao.entity.GiftListInfo;
import com.brivivan.miao.entity.HonorLevelInfo;
import com.brivivan.miao.entity.HonorLevelListInfo;
import com.brivivan.miao.entity.LikeResultInfo;
import com.brivivan.miao.entity.LuckyBag;
import com.brivivan.miao.entity.LuckyBagDetailInfo;
import com.brivivan.miao.entity.LuckyBagInfo;
import com.brivivan.miao.entity.MatchListInfo;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.OrderInfo;
import com.brivivan.miao.entity.PayCash;
import com.brivivan.miao.entity.PayCashAccount;
import com.brivivan.miao.entity.PayCashList;
import com.brivivan.miao.entity.PayVipInfo;
import com.brivivan.miao.entity.SetGiftInfo;
import com.brivivan.miao.entity.SignListBean;
import com.brivivan.miao.entity.SimpleUserInfo;
import com.brivivan.miao.entity.TagInfo;
import com.brivivan.miao.entity.TopUpList;
import com.brivivan.miao.entity.UserAccount;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.entity.UserInviteInfo;
import com.brivivan.miao.entity.UserListInfo;
import com.brivivan.miao.entity.VipBannerList;
import com.brivivan.miao.entity.VipList;
import com.brivivan.miao.entity.WalletInfo;
import com.brivivan.miao.net.okhttp.RequestParams;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;
import com.brivivan.miao.ui.update.UpdateInfo;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;

/**
 * API
 */
public class AppApis {

    /**
     * Private so the class is only used through its static methods; it keeps no instance state of
     * its own.
     */
    private AppApis() {
    }

    /**
     * Delegates to Https, passing the api string straight through as the cancel key.
     */
    public static void cancel(String api) {
        Https.get().cancel(api);
    }

    /**
     * Clears the object from RequestParams.get() before filling it, so a request carries only
     * app_version plus what its caller puts afterwards. Every request method below builds on this.
     */
    public static RequestParams getParams() {

        RequestParams params = RequestParams.get();
        params.clear();
        params.put("app_version", AppUtils.getVersionName());

        return params;
    }

    /**
     * Adds the stored uid and token to the base params. Most endpoints start here. Login,
     * registration, third-party login checks, verify-code calls, nickname checks, update checks,
     * login counting, the splash request and the OSS upload use getParams alone.
     */
    public static RequestParams getParamsWithUidToken() {
        RequestParams params = getParams();
        params.put("uid", SPUtils.Impl.getUid());
        params.put("token", SPUtils.Impl.getToken());
        return params;
    }

    public static void getIMServerIP(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        String url = Urls.IM_SERVER_IP;
        // String.class asks for the reply as raw text rather than a parsed entity.
        Https.get().post(url, params, listener, String.class);
    }

    public static void checkUpdate(ResponseListener listener) {
        RequestParams params = getParams();
        // The version name, numeric version code and channel metadata are sent together. The reply
        // is parsed into UpdateInfo.
        params.put("device", "android");
        params.put("app_version", AppUtils.getVersionName());
        params.put("app_version_code", AppUtils.getVersionCode());
        params.put("pkg_channel", AppUtils.getAppMetaData());
        Https.get().post(Urls.VERSION_CHECK, params, listener, UpdateInfo.class);
    }

    /**
     * Sends its post without a listener or result class, so the outcome never reaches the caller.
     * A type of 0 is sent as click_type 1, and any other value, e.g. 2, is sent unchanged.
     */
    public static void countLogin(int type) {
        RequestParams params = getParams();
        // The push registration id may be missing. TextUtils.isEmpty is true for both null and "",
        // so either case is sent as an empty device_token rather than leaving the field out.
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("pkg_channel", AppUtils.getAppMetaData());
        params.put("click_type", type == 0 ? 1 : type);
        Https.get().post(Urls.LOGIN_COUNT, params);
    }

    /**
     * Sends phone and password with the push token, device id, platform and package name. With no
     * result class given, the listener gets the reply in whatever form Https.post produces by
     * default.
     */
    public static void Login(String phone, String pwd, ResponseListener listener) {
        RequestParams params = getParams();
        params.put("phone", phone);
        params.put("password", pwd);
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        Https.get().post(Urls.LOGIN, params, listener);
    }

    public static void getSplash(ResponseListener listener) {
        // A non-empty cached reply for the splash URL short-circuits the request.
        String cache_string = ConfigCache.getUrlCache(Urls.SPLASH);
        if (TextUtils.isEmpty(cache_string)) {
            RequestParams params = getParams();
            Https.get().post(Urls.SPLASH, params, listener);
        } else {
            // Cache hit: onSuccess runs at once on the calling thread with the cached string and
            // the splash URL as the key, and no request is made.
            listener.onSuccess(Urls.SPLASH, cache_string);
        }
    }

    /**
     * Sends the same fields as resetPwdLogin, including uid and token, and differs only in posting
     * to RESET_PASSWORD.
     */
    public static void resetPwd(String mPhoneNumber, String mVerifyCode, String pwd, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("phone", mPhoneNumber);
        params.put("password", pwd);
        params.put("check_code", mVerifyCode);
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        Https.get().post(Urls.RESET_PASSWORD, params, listener);
    }

    /**
     * Same request as resetPwd, posted to RESET_PASSWORD_LOGIN instead.
     */
    public static void resetPwdLogin(String mPhoneNumber, String mVerifyCode, String pwd, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("phone", mPhoneNumber);
        params.put("password", pwd);
        params.put("check_code", mVerifyCode);
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        Https.get().post(Urls.RESET_PASSWORD_LOGIN, params, listener);
    }

    public static void sendVerifyCode(String mPhoneNumber, String type, ResponseListener listener) {
        RequestParams params = getParams();
        params.put("phone", mPhoneNumber);
        // The caller's type string is sent under both module and type.
        params.put("module", type);
        params.put("type", type);
        // The time is in whole seconds. For example, 1234567 ms divided by 1000 gives 1234 under
        // integer division.
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("time", timestamp);
        // verify_code is derived from the phone number and the same seconds value sent as time, so
        // both fields must come from this one timestamp.
        params.put("verify_code", FuncUtils.encryptCheckCode(mPhoneNumber, timestamp + ""));
        Https.get().post(Urls.SEND_CHECKCODE, params, listener);
    }

    public static void verifyCode(String mPhoneNumber, String mVerifyCode, ResponseListener listener) {
        RequestParams params = getParams();
        params.put("phone", mPhoneNumber);
        params.put("check_code", mVerifyCode);
        Https.get().post(Urls.VERIFY_CHECKCODE, params, listener);
    }

    public static void checkNickName(String mNickName, ResponseListener listener) {
        RequestParams params = getParams();
        params.put("nickname", mNickName);
        Https.get().post(Urls.CHECK_NICKNAME, params, listener);
    }

    /**
     * Registers by phone or through a third-party account, then uploads the head image together
     * with the profile fields in one multipart request.
     */
    public static void registor(boolean isThirdLogin, String mPhoneNumber, String mPassWord, String mVerifyCode, int mSexType, String mNickName, String mBirthday, String headImagePath, int login_type, String open_id, String access_token, UploadListener listener) {

        RequestParams params = getParams();
        String url = null;
        // The phone path sends phone, password and check code. The third-party path sends
        // login_type, open_id and access_token instead, and the two sets are never mixed.
        if (!isThirdLogin) {
            url = Urls.REG;
            params.put("phone", mPhoneNumber);
            params.put("password", mPassWord);
            params.put("check_code", mVerifyCode);

        } else {
            url = Urls.REG_THIRD;
            params.put("login_type", login_type);
            params.put("open_id", open_id);
            params.put("access_token", access_token);
        }
        // sex is sent as a string, e.g. 1 becomes "1", while login_type in the third-party branch
        // stays an int.
        params.put("sex", mSexType + "");
        params.put("nickname", mNickName);
        params.put("birthday", mBirthday);
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        params.put("pkg_channel", AppUtils.getAppMetaData());
        // Repeats the app_version that getParams already put, with the same value from AppUtils.
        params.put("app_version", AppUtils.getVersionName());
        params.put("ip", DeviceUtils.getDeviceCurrentIP());
        // Each Build read is guarded separately. If reading a field throws, its value falls back
        // to "unknown" and the other fields are still sent.
        try {
            params.put("device_model", Build.BRAND + " " + Build.MODEL);
        } catch (Exception e) {
            params.put("device_model", "unknown");
        }
        try {
            params.put("device_version", Build.VERSION.RELEASE);
        } catch (Exception e) {
            params.put("device_version", "unknown");
        }
        // The image at headImagePath goes under the multipart field name "album", and progress and
        // the result go to the UploadListener.
        Https.get().upload(url, "album", headImagePath, params, listener);
    }

    /**
     * Checks a third-party login with login_type, open_id and access_token, plus the same device
     * and channel fields that registor sends.
     */
    public static void checkThirdLogin(int login_type, String open_id, String access_token, ResponseListener listener) {
        RequestParams params = getParams();
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        params.put("device_token", token);
        params.put("device_id", DeviceUtils.getDeviceId());
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        params.put("pkg_channel", AppUtils.getAppMetaData());
        params.put("login_type", login_type);
        params.put("access_token", access_token);
        params.put("open_id", open_id);
        Https.get().post(Urls.LOGIN_THIRD, params, listener);
    }

    public static void getUserInfo(String oid, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        // server_upgrade true is also sent by getUsersInfo, getRecommendList and getMatchList.
        params.put("server_upgrade", true);
        Https.get().post(Urls.VISITOR_INFO, params, listener, UserInfo.class);
    }

    public static void getUsersInfo(String oids, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // oids is passed through as a single string, and the reply is parsed into UserListInfo.
        params.put("oids", oids);
        params.put("server_upgrade", true);
        Https.get().post(Urls.IM_USERS_INFO, params, listener, UserListInfo.class);
    }

    public static void updateLocation(double lat, double lng, String province, String city, String area, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // lat and lng are put as doubles, and the place names are sent as given.
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        // log only the location fields, not the uid/token
        L.i("location=======" + lat + "," + lng + "," + province + "," + city + "," + area);
        Https.get().post(Urls.UPDATE_LOCATION, params, listener);
    }

    /**
     * Reports the push token for the logged-in user, with no listener. Unlike the login calls, it
     * does not send device_id.
     */
    public static void uploadDeviceId() {
        RequestParams params = getParamsWithUidToken();
        String token = MiPushClient.getRegId(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }

        params.put("device_token", token);
        params.put("device", "android");
        params.put("bundle_id", AppUtils.getPackageName());
        Https.get().post(Urls.IM_SAVE_DEVICETOKEN, params);
    }

    public static void getSetting(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.GET_USER_SET, params, listener);
    }

    /**
     * The three int values go straight into the matched, news and thumb fields.
     */
    public static void setSetting(int matched, int news, int thumb, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("matched", matched);
        params.put("news", news);
        params.put("thumb", thumb);
        Https.get().post(Urls.SET_USER_SET, params, listener);
    }

    public static void updateUserInfo(UserInfo info, ArrayList<MediaInfo> mMyPhotos, String interests, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("nickname", info.getNickname());
        params.put("birthday", info.getBirthday());
        params.put("description", info.getDescription());
        // The photo list, home and character are serialized to JSON strings with Gson; the other
        // profile fields are sent as plain values.
        params.put("album", GsonUtils.get().toJson(mMyPhotos));
        params.put("home", GsonUtils.get().toJson(info.getHome()));
        params.put("job", info.getJob());
        params.put("haunt", info.getHaunt());
        params.put("interest", interests);
        params.put("character", GsonUtils.get().toJson(info.getCharacter()));
        FrameInfo frame_info = info.getVip_border_info();
        // With no border set, border_id is sent as an empty string rather than left out.
        if (frame_info != null) {
            params.put("border_id", frame_info.getId());
        } else {
            params.put("border_id", "");
        }

        Https.get().post(Urls.VISITOR_INFO_EDIT, params, listener);
    }

    public static void addOrReplacePhoto(String path, int head, UploadListener listener) {
        // An empty path or a missing file makes the call do nothing at all, so the listener is
        // never called in that case.
        if (!TextUtils.isEmpty(path) && FileUtils.isExist(new File(path))) {
            RequestParams params = getParamsWithUidToken();
            params.put("head", head);
            // Uploads the file under the field name "resource" to FEED_CREATE, with head sent as
            // an int.
            Https.get().upload(Urls.FEED_CREATE, "resource", path, params, listener);
        }
    }

    /**
     * Posts a file straight to host and url through HttpUtil.sendFile instead of Https. The form
     * carries the access key, policy, signature, callback and key supplied by the caller.
     */
    public static void uploadToAlliOss(String host, String url, String filePath, int type, String OSSAccessKeyId, String policy, String Signature,
                                       String callback, String key, UploadListener listener) {
        RequestParams params = getParams();
        params.put("OSSAccessKeyId", OSSAccessKeyId);
        params.put("policy", policy);
        params.put("Signature", Signature);
        params.put("callback", callback);
        params.put("key", key);
        // The x: prefixed fields carry the uid and type. No token is added because the params come
        // from getParams.
        params.put("x:uid", SPUtils.Impl.getUid());
        params.put("x:type", type);
        HttpUtil.get().sendFile(host, url, filePath, params, listener);
    }

    /**
     * Sends the same request as getUploadSignIM; only the listener type differs, and both parse
     * the reply into SignListBean.
     */
    public static void getUploadSign(String type, String ext, UploadListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("type", type);
        params.put("ext", ext);
        Https.get().post(Urls.GET_UPLOAD_SIGN, params, listener, SignListBean.class);
    }

    public static void getUploadSignIM(String type, String ext, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("type", type);
        params.put("ext", ext);
        Https.get().post(Urls.GET_UPLOAD_SIGN, params, listener, SignListBean.class);
    }

    public static void exchangePhoto(String album, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("album", album);
        // The album string is passed through unchanged to FEED_EXCHANGE.
        Https.get().post(Urls.FEED_EXCHANGE, params, listener);
    }

    public static void deletePhoto(String resource, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("resource", resource);
        Https.get().post(Urls.FEED_DELETE, params, listener);
    }

    public static void feedLike(String oid, int type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        params.put("type", type);
        // Goes through Https.postFeedLike rather than post, and the reply is parsed into
        // LikeResultInfo.
        Https.get().postFeedLike(Urls.FEED_LIKE, params, listener, LikeResultInfo.class);
    }

    public static void setPayPassword(String old_pwd, String pay_pwd, String password, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // old_password is left out when old_pwd is null or empty, so the same call serves both
        // first-time setup and changing an existing pay password.
        if (!TextUtils.isEmpty(old_pwd)) {
            params.put("old_password", old_pwd);
        }
        params.put("pay_password", pay_pwd);
        params.put("password", password);
        Https.get().post(Urls.SET_PAY_PASSWORD, params, listener, BaseInfo.class);
    }

    public static void payVip(int vip, int buy_source, int pay_type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // vip, buy_source and pay_type are sent as ints. The reply is parsed into PayVipInfo, the
        // same type used by payCharge, buySuperLike, buyLike and setGoldLike.
        params.put("vip", vip);
        params.put("buy_source", buy_source);
        params.put("pay_type", pay_type);
        Https.get().post(Urls.PAY_VIP, params, listener, PayVipInfo.class);
    }

    public static void payCharge(int goods_id, int pay_type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("goods_id", goods_id);
        params.put("pay_type", pay_type);
        Https.get().post(Urls.PAY_CHARGE, params, listener, PayVipInfo.class);
    }

    public static void getHonorLevel(int oid, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        Https.get().post(Urls.GET_HONOR_LEVEL, params, listener, HonorLevelListInfo.class);
    }

    public static void getLevelInfo(int oid, int glory_grade, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        params.put("glory_grade", glory_grade);
        Https.get().post(Urls.SHOW_LEVEL_INFO, params, listener, HonorLevelInfo.class);
    }

    public static void getDiamondList(int buy_source, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("buy_source", buy_source);
        Https.get().post(Urls.PAY_GET_DIAMOND_LIST, params, listener, DiamondListInfo.class);
    }

    public static void getVipList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.PAY_GET_VIP_LIST, params, listener, VipList.class);
    }

    public static void payCash(float fee, int pay_type, String pay_name, String pay_account, String pay_idcard, String remark, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // fee is put as a float next to the payee name, account, ID card number and remark.
        params.put("fee", fee);
        params.put("pay_type", pay_type);
        params.put("pay_name", pay_name);
        params.put("pay_account", pay_account);
        params.put("pay_idcard", pay_idcard);
        params.put("remark", remark);
        Https.get().post(Urls.PAY_CASH, params, listener, PayCash.class);
    }

    public static void getCashAccounts(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.PAY_GET_CASH_ACCOUNTS, params, listener, PayCashList.class);
    }

    /**
     * Copies the type, name and account of the PayCashAccount into the request.
     */
    public static void setCashAccount(PayCashAccount account, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("type", account.getType());
        params.put("name", account.getName());
        params.put("account", account.getAccount());
        Https.get().post(Urls.PAY_SET_CASH_ACCOUNT, params, listener, BaseInfo.class);
    }

    public static void getAccount(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.PAY_GET_ACCOUNT, params, listener, UserAccount.class);
    }

    public static void getBalanceDetail(int page, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // page is passed through unchanged.
        params.put("page", page);
        Https.get().post(Urls.PAY_CHARISMA_DETAIL, params, listener, BalanceDetailList.class);
    }

    public static void getCheckOrder(int id, int pay_type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // Asks about the order with this id and pay_type; the reply is parsed into OrderInfo.
        params.put("id", id);
        params.put("pay_type", pay_type);
        Https.get().post(Urls.PAY_CHECK_ORDER, params, listener, OrderInfo.class);
    }

    /**
     * Looks a user up by phone number. The reply is parsed into FreedomUserInfo, whose oid
     * setFreedomPhone later takes.
     */
    public static void getFreedomUserInfo(String phone, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("phone", phone);
        Https.get().post(Urls.FREEDOM_PHONE, params, listener, FreedomUserInfo.class);
    }

    /**
     * 把特权送给 getFreedomUserInfo 查到的用户 oid；结果为原始文字。
     */
    public static void setFreedomPhone(String oid, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        Https.get().post(Urls.SET_USER_POWER, params, listener, String.class);
    }

    public static void userInvite(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.USER_INVITE, params, listener, UserInviteInfo.class);
    }

    /**
     * Reports the user oid with a report_type code and the free-text custom reason.
     */
    public static void blackReport(String oid, int report_type, String custom, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        params.put("report_type", report_type);
        params.put("custom", custom);
        Https.get().post(Urls.REPORT_BLACK, params, listener);
    }

    /**
     * Sends the same oid and report_type pair as blackReport, but to DISSOLVE_MATCH.
     */
    public static void unMatch(String oid, int report_type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        params.put("report_type", report_type);
        Https.get().post(Urls.DISSOLVE_MATCH, params, listener);
    }

    public static void checkAccountNumber(String account, String pwd, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // The account is sent under the phone key together with the password.
        params.put("phone", account);
        params.put("password", pwd);
        Https.get().post(Urls.CHECK_ACCOUNT_NUMBER, params, listener, BaseInfo.class);
    }

    public static void buySuperLike(int goods_id, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("goods_id", goods_id);
        Https.get().post(Urls.PAY_BUY_SUPER_LIKE, params, listener, PayVipInfo.class);
    }

    public static void buyLike(int goods_id, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("goods_id", goods_id);
        Https.get().post(Urls.PAY_BUY_LIKE, params, listener, PayVipInfo.class);
    }

    public static void setGoldLike(String oid, int multiple, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        // multiple is sent as an int next to the target oid.
        params.put("multiple", multiple);
        Https.get().post(Urls.PAY_SET_GOLD_LIKE, params, listener, PayVipInfo.class);
    }

    public static void payWallet(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.PAY_WALLET, params, listener, WalletInfo.class);
    }

    public static void getRecommendList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("server_upgrade", true);
        Https.get().post(Urls.HOME_FEED_RECOMMEND, params, listener, CardModeList.class);
    }

    public static void submitSlideFailde(String data, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // data is sent as is under list, and the reply comes back as raw text.
        params.put("list", data);
        Https.get().post(Urls.SLIDE_FAILED, params, listener, String.class);
    }

    public static void getExpressionList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // Sends the stored sex value, or "0" when none is saved.
        params.put("sex", SPUtils.getString("sex", "0"));
        Https.get().post(Urls.EMOTICON_PKG_LIST, params, listener, EmoticonPkgEntity.class);
    }

    public static void getExpressionInfo(String expression_id, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // The expression id is sent under the generic key id.
        params.put("id", expression_id);
        Https.get().post(Urls.EMOTICON_PKG_INFO, params, listener, String.class);
    }

    public static void getMatchList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("server_upgrade", true);
        // type is fixed at 1 for this request.
        params.put("type", 1);
        Https.get().post(Urls.IM_MATCH_LIST, params, listener, MatchListInfo.class);
    }

    public static void getReturnNum(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.RETURN_PREV, params, listener, String.class);
    }

    public static void getShareInfo(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.SHARE, params, listener);
    }

    public static void logout(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.LOGO_OUT, params, listener, String.class);
    }

    public static void getUserTags(int tag_type, int c_id, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("tag_type", tag_type);
        // c_id is sent only when tag_type is 3. For any other tag_type, e.g. 1, the c_id argument
        // is ignored.
        if (tag_type == 3) {
            params.put("c_id", c_id);
        }
        Https.get().post(Urls.VISITOR_GET_TAG, params, listener, TagInfo.class);
    }

    public static void getCityLocation(ResponseListener listener) {
        // A cached city list skips the network.
        String cache_string = ConfigCache.getUrlCache(Urls.ROAM_CITY_LIST);
        if (TextUtils.isEmpty(cache_string)) {
            RequestParams params = getParamsWithUidToken();
            Https.get().post(Urls.ROAM_CITY_LIST, params, listener, CityListInfo.class);
        } else {
            // Unlike getSplash, the cached JSON is parsed into CityListInfo before onSuccess runs,
            // so the listener gets the same type on both the cached and the network paths.
            CityListInfo cityListInfo = GsonUtils.get().fromJson(cache_string, CityListInfo.class);
            listener.onSuccess(Urls.ROAM_CITY_LIST, cityListInfo);
        }
    }

    public static void getTopUpList(int type, int buy_source, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // type and buy_source are both sent, and the reply is parsed into TopUpList.
        params.put("type", type);
        params.put("buy_source", buy_source);
        Https.get().post(Urls.GET_PRODUCT_LIST, params, listener, TopUpList.class);
    }

    public static void getBubbleList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.GET_BUBBLE_LIST, params, listener, BubbleShopListInfo.class);
    }

    public static void getFrameList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.GET_FRAME_LIST, params, listener, FrameListInfo.class);
    }

    public static void setFrame(String border_id, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("border_id", border_id);
        Https.get().post(Urls.SET_FRAME, params, listener);
    }

    public static void getGiftList(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.GET_GIFT_LIST, params, listener, GiftListInfo.class);
    }

    public static void checkLuckyBag(String key, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("key", key);
        // Uses the same key and result type as getLuckyBag but posts to CHECK_LUCKY_BAG instead of
        // GET_LUCKY_BAG.
        Https.get().post(Urls.CHECK_LUCKY_BAG, params, listener, LuckyBagInfo.class);
    }

    public static void getLuckyBag(String key, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("key", key);
        Https.get().post(Urls.GET_LUCKY_BAG, params, listener, LuckyBagInfo.class);
    }

    public static void sendLuckyBag(int diamond, int amount, String remark, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // diamond and amount are sent as ints next to a free-text remark, and the reply is parsed
        // into LuckyBag.
        params.put("diamond", diamond);
        params.put("amount", amount);
        params.put("remark", remark);
        Https.get().post(Urls.SET_LUCKY_BAG, params, listener, LuckyBag.class);
    }

    public static void getLuckyBagList(String key, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("key", key);
        // The bag key is sent again here; the reply is parsed into LuckyBagDetailInfo.
        Https.get().post(Urls.GET_LUCKY_BAG_DETAIL, params, listener, LuckyBagDetailInfo.class);
    }

    public static void setGift(String oid, int goods_id, String msg, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("oid", oid);
        // Sends the recipient oid, goods_id and message, and the reply is parsed into SetGiftInfo.
        params.put("goods_id", goods_id);
        params.put("msg", msg);
        Https.get().post(Urls.SET_GIFT, params, listener, SetGiftInfo.class);
    }

    public static void getGift(String key, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // The caller's key is sent under the field name id.
        params.put("id", key);
        Https.get().post(Urls.GET_GIFT, params, listener, GetGiftInfo.class);
    }

    public static void setGoodsShareNum(int share_type, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("share_type", share_type);
        Https.get().post(Urls.SET_GOODS_SHARE_NUM, params, listener, BaseInfo.class);
    }

    public static void getVipInfo(int buy_source, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("buy_source", buy_source);
        Https.get().post(Urls.GET_VIP_INFO, params, listener, VipBannerList.class);
    }

    /**
     * Searches by city name; the reply is parsed into the same CityListInfo type that
     * getCityLocation returns.
     */
    public static void searchCity(String city, ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        params.put("city", city);
        Https.get().post(Urls.SEARCH_CITY_LIST, params, listener, CityListInfo.class);
    }

    public static void getSimpleInfo(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        Https.get().post(Urls.GET_SIMPLE_INFO, params, listener, SimpleUserInfo.class);
    }

    public static void getSnapChatNum(ResponseListener listener) {
        RequestParams params = getParamsWithUidToken();
        // The count comes back as raw text and is not parsed into an entity.
        Https.get().post(Urls.GET_SNAPCHAT_NUM, params, listener, String.class);
    }

}
