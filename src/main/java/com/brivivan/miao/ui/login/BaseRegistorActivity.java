/*
 * Base for the registration screens: its public fields hold the values collected across
 * registration steps, and subclasses supply the step-navigation and upload callbacks. On creation
 * it registers a location broadcast receiver and starts the application's location client. Each
 * broadcast overwrites lat, lng, province, city and area and also saves them through SPUtils. The
 * receiver is unregistered in onDestroy.
 */
package com.brivivan.miao.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;
import com.brivivan.miao.ui.login.registor.RegisterStep;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;

public abstract class BaseRegistorActivity extends BaseActivity implements RegisterStep.onNextActionListener, UploadListener {
    public String mPhoneNumber = "";

    public String mPassWord = "";

    public String mVerifyCode = "";


    public int mSexType = -1;//性别

    public String mBirthday = "";

    public String mNickName = "";

    //裁切后的头像图片路径
    public String cropPath = "";

    public int login_type = 1;//用户注册类型
    public double lat, lng;
    public String province, city;
    public String area = "";
    public String open_id = "";
    public String access_token = "";
    public boolean hasRegistor;//是否已经注册过

    public boolean isThirdLogin;//是否第三方登陆
    public LocationReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocal();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The exception is swallowed so that destruction continues even if unregistering throws,
        // for example when the receiver is no longer registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void initLocal() {
        receiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter("com.liehuo.im.location");
        // From Android 13, a receiver registered at runtime must declare whether other apps may
        // send to it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        LocationClient mLocationClient = AppApplication.getInstance().mLocationClient;
        // The client is held on the application object, so it is started here only if it is not
        // already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    protected class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing coordinates are read as 0 and missing names as null, and all of them are
            // passed to SPUtils as they are.
            lat = intent.getDoubleExtra("lat", 0d);
            lng = intent.getDoubleExtra("lng", 0d);
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            area = intent.getStringExtra("area");

            L.d("registor   location" + "  lat:" + lat + ",lng:" + lng + ", province:" + province + ",city:" + city + ",area:" + area);
            SPUtils.putString("province", province);
            SPUtils.putString("city", city);
            SPUtils.putString("area", area);
            SPUtils.putDouble("lat", lat);
            SPUtils.putDouble("lng", lng);
        }
    }
}
