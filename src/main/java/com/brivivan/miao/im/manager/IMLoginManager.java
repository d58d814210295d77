/*
 * Connects the app to the IM message server and keeps the login alive. connectImServer gets the
 * server ip and port, either from ConfigCache or through AppApis. onRepMsgServerAddrs stores them
 * in static fields and starts a ChujianSocketThread. When onMsgServerConnected runs, a login
 * packet carrying the stored uid is sent, and onRepLoginServer marks the session logged in on
 * result 1. On disconnect or a failed connect the thread is closed, and failed connects retry up
 * to three times. The heartbeat path either sends a packet or reconnects. reset clears the flags,
 * the alarm, the socket and the singleton, so the next instance() starts fresh.
 */
package com.brivivan.miao.im.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.UserLogin;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.netty.ChujianSocketThread;
import com.brivivan.miao.im.netty.MsgServerHandler;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.ConfigCache;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.NetworkUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

public class IMLoginManager extends ChujianManager {
    private static IMLoginManager inst = null;
    private static final String TAG = "ChujianIMSendManager";

    /**
     * Creation is synchronized on the class, so concurrent first calls share one instance.
     */
    public static IMLoginManager instance() {
        synchronized (IMLoginManager.class) {
            if (inst == null) {
                inst = new IMLoginManager();
            }
            return inst;
        }
    }

    private String ipUrl = Urls.IM_SERVER_IP;

    private PendingIntent pi = null;

    private ChujianSocketThread connectServerThread = null;

    private static String HOST_IP;
    private static String HOST_PORT;
    private boolean loggined = false;

    @Override
    public void reset() {
        // HOST_IP and HOST_PORT are static and are not cleared here, while the singleton is
        // dropped.
        loggined = false;
        removelHeartbeatTimer();
        disconectServer();
        inst = null;
        retry = 0;
    }

    /**
     * The address lookup may run asynchronously through AppApis, so the socket can start after
     * this method has returned.
     */
    public synchronized void connectImServer() {
        getServerAddrs();
    }

    private void startConnect() {
        // At most one socket thread exists; new addresses start no new connection until
        // disconectServer has set the field back to null.
        if (connectServerThread == null && HOST_IP != null && HOST_PORT != null) {
            // A non-numeric port makes Integer.valueOf throw, and the catch in onRepMsgServerAddrs
            // absorbs it, so no thread starts.
            connectServerThread = new ChujianSocketThread(HOST_IP, Integer.valueOf(HOST_PORT), new MsgServerHandler());
            connectServerThread.setName("connectServerThread");
            connectServerThread.start();
        }
    }

    public ChujianSocketThread getChujianSocket() {
        return connectServerThread;
    }

    /**
     * 消息服务器连接上
     */
    public void onMsgServerConnected() {
        L.e("IMLogin", "onMsgServerConnected");
        String uidStr = SPUtils.Impl.getUid();
        if (!TextUtils.isEmpty(uidStr)) {
            try {
                // A non-numeric stored uid throws here; the Throwable catch swallows it, and no
                // login packet is sent.
                long uid = Long.valueOf(uidStr);
                if (connectServerThread != null) {
                    UserLogin.LoginUser loginUser = UserLogin.LoginUser.newBuilder()
                            .setType(General.EPhoneType.EPT_ANDROID)
                            .setVersion(AppUtils.getVersionName()).setDeviceId(DeviceUtils.getDeviceId())
                            .setMacAddr(DeviceUtils.getDeviceCurrentIP()).build();
                    // The login request goes out with packet type 258, while the heartbeat uses
                    // 257.
                    RequestPacket packet = new RequestPacket((short) 258, uid, loginUser.toByteArray());
                    connectServerThread.sendPacket(packet);
                }
            } catch (Throwable tr) {
            }
        }
    }

    public void onMsgServerDisconnected() {
        L.e("IMLogin", "ServerDisconnected");
        // A dropped connection passes false, so onFailed closes the socket but does not reconnect.
        onFailed(false);
    }

    public void onMsgServerUnconnected() {
        L.e("IMLogin", "onMsgServerUnconnected");
        // A connect that never succeeded passes true, which allows a bounded retry.
        onFailed(true);
    }

    public void serverInitResult(byte[] contentBytes) {
        UserLogin.InitRes initRes = null;
        try {
            initRes = UserLogin.InitRes.parseFrom(contentBytes);
            L.e(TAG, "smsid:" + initRes.getSMSID());
            L.e(TAG, "resType:" + initRes.getRes());

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // On a parse failure the method returns before the id is stored and before the receive
            // request is made.
            return;
        }
        // The server's SMSID is saved before the receive request, so it is stored by the time that
        // request is made.
        SPUtils.putLong("offline.message.id", initRes.getSMSID());
        IMMessageRevManager.instance().onSendRecvMessageRequest(1, 0L, 0);
    }

    public void onRepLoginServer(byte[] contentBytes) {
        try {
            UserLogin.LoginUserRes loginRes = UserLogin.LoginUserRes.parseFrom(contentBytes);
            int result = loginRes.getRes().getNumber();

            switch (result) {
                case 1:
                    // Only result 1 sets loggined; results 2 and 3 show a toast and leave the flag
                    // false.
                    onSuccess();
                    break;
                case 2: { //登录失败
                    String tip = ctx.getString(R.string.login_faile);
                    T.show(tip);
                    break;
                }
                case 3: { //没有权限
                    String tip = ctx.getString(R.string.login_noauth);
                    T.show(tip);
                    break;
                }
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void onSuccess() {
        loggined = true;
        // Clearing retry gives the next run of failures a full three attempts.
        retry = 0;
    }

    private int retry = 0;

    public void onFailed(boolean reConnect) {
        loggined = false;
        disconectServer();
        // With retry at 0, failures raise it to 1, 2 and 3, each calling tryReconnectServer; the
        // fourth consecutive failure only disconnects.
        if (reConnect && retry < 3) {
            retry++;
            tryReconnectServer();
        }
    }

    public void broadcast(int action) {
        Bundle bd = new Bundle();
        // The action travels under the key "method" in the Bundle handed to MessageNotifyCenter.
        bd.putInt("method", action);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }


    /**
     * 设置心跳循环任务
     *
     * @param second
     */
    public void scheduleHeartbeat(int second) {
        // The PendingIntent is built once and reused; scheduling again with it makes AlarmManager
        // replace the earlier alarm.
        if (pi == null) {
            Intent intent = new Intent("com.liehuo.im.action.sending_heartbeat");
            pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
            if (pi == null) return;
        }
        AlarmManager am = (AlarmManager) AppApplication.getInstance().getSystemService("alarm");
        // Type 0 is AlarmManager.RTC_WAKEUP. AlarmManager reads both the offset and the interval
        // as milliseconds, so passing 30000 gives roughly a 30 second heartbeat.
        am.setInexactRepeating(0, System.currentTimeMillis() + second,
                second, pi);
    }

    /**
     * 发送心跳
     */
    public void handleSendingHeartbeart() {
        String uidStr = SPUtils.Impl.getUid();
        // The uid check guards the Long.valueOf parse below.
        if (TextUtils.isEmpty(uidStr)) { //如果未登录，不发送心跳
            return;
        }
        try {
            long uid = Long.valueOf(uidStr);
            if (connectServerThread != null) {
                UserLogin.HeartBeat loginUser = UserLogin.HeartBeat.newBuilder().build();
                RequestPacket packet = new RequestPacket((short) 257, uid, loginUser.toByteArray());
                connectServerThread.sendPacket(packet);
            } else { //socket断开,重连
                // tryReconnectServer does nothing while loggined is true or there is no network.
                tryReconnectServer();
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * 移除心跳闹铃，让设备能够休眠
     */
    private void removelHeartbeatTimer() {
        if (pi != null) {
            AlarmManager am = (AlarmManager) AppApplication.getInstance().getSystemService("alarm");
            // pi stays non-null after cancel, so a later scheduleHeartbeat reuses the same
            // PendingIntent.
            am.cancel(pi);
        }
    }


    private void getServerAddrs() {
        // Without a network the method returns quietly; nothing schedules another attempt here.
        if (!NetworkUtils.hasNetwork(ctx)) return;
        String cache = ConfigCache.getUrlCache(ipUrl);
        // A cached response is applied without checking its status and is not refreshed on this
        // path.
        if (cache != null) {
            try {
                JSONObject json = new JSONObject(cache);
                onRepMsgServerAddrs(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppApis.getIMServerIP(new ResponseListener() {
                @Override
                public void onSuccess(String url, Object o) {
                    String responseString = (String) o;
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int status = json.getInt("status");
                        // Only responses with status 1 are applied and cached, so the cache only
                        // ever holds such responses.
                        if (status == 1) {
                            onRepMsgServerAddrs(json);
                            ConfigCache.setUrlCache(responseString, ipUrl);
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, String url, String error) {
                }
            });
        }
    }


    private void onRepMsgServerAddrs(JSONObject json) {
        if (json != null) {
            try {
                // 获取IM服务端ip+端口
                HOST_IP = json.getString("ip");
                HOST_PORT = json.getString("port");
                System.out.println("HOST_IP" + HOST_IP + "HOST_PORT" + HOST_PORT);
                startConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disconectServer() {
        if (connectServerThread != null) {
            // close is called before the field is cleared, and clearing it lets startConnect
            // create a fresh thread.
            connectServerThread.close();
            connectServerThread = null;
        }
    }

    public synchronized void tryReconnectServer() {
        // Reconnects only when not logged in and a network is present. The full disconnect and
        // address lookup then runs again.
        if (!loggined && NetworkUtils.hasNetwork(ctx)) {
            L.e("IMLogin", "重连服务器");
            disconectServer();
            connectImServer();
        }
    }

}
