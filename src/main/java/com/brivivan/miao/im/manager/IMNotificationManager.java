/*
 * Turns each incoming chat message into user feedback. handleMsgRecv reads boolean preferences:
 * when the app is in the background it posts a status-bar notification through showInNotification,
 * otherwise it plays a pooled sound and vibrates in place. The notification's title, text and
 * ticker come from the sender's recent-contact entry, the session's unread count from
 * IMUnreadMsgManager and the message description from MessageHelper. One shared instance owns a
 * SoundPool whose two sound ids are loaded once in the constructor, and reset releases that pool
 * and clears the instance so the next instance() call builds a fresh one.
 */
package com.brivivan.miao.im.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;

public class IMNotificationManager extends ChujianManager {

    /**notificaiton*/
    private static IMNotificationManager inst;
    /**震动*/
    private long [] vibrate = {0,200,250,200};
    private Vibrator vibrator;

    /**正常消息提示音*/
    private int soundId;
    /**礼物消息提示音*/
    private int giftSoundId;

    private SoundPool soundPool;

    private IMNotificationManager(){
        // With one stream, starting a new sound stops the one still playing, so at most one sound
        // plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load returns the id at once while loading continues in the background, so a play call
        // made before it completes may be silent.
        soundId = soundPool.load(AppApplication.getInstance(), R.raw.msg, 1);
        giftSoundId = soundPool.load(AppApplication.getInstance(), R.raw.gift, 1);
    }

    /**single Instance*/
    public static IMNotificationManager instance() {
        // Locking on the class for every call ensures only one instance is created even when
        // several threads ask at the same time.
        synchronized (IMNotificationManager.class) {
            if (inst == null) {
                inst = new IMNotificationManager();
            }
            return inst;
        }
    }

    /**
     * When the "recevie" preference is off nothing happens; each of the preference checks below
     * defaults to true when the key was never stored.
     */
    public void handleMsgRecv(MessageEntity msg){
        //设置部分打开
        if (shouldShowNotification()){
            //app在后台的时候
            if (FuncUtils.isAppisBackground(ctx)){//在后台
                showInNotification(msg);
            }else{//app在前台
                if (shouldUseNotificationSound()){
                    // Gift messages play giftSoundId; every other text type plays the normal
                    // soundId.
                    int sound = soundId;
                    if(msg.getTextType()==General.ETextType.ETT_GIFT){
                        sound = giftSoundId;
                    }
                    showSound(sound);
                }

                if (shouldUseNotificationVibration()){
                    showVibration();
                }

            }
        }
    }

    private boolean shouldShowNotification(){
        return  SPUtils.getBoolean("recevie",true);
    }
    private boolean shouldUseNotificationSound(){
        return  SPUtils.getBoolean("voice",true);
    }
    private boolean shouldUseNotificationVibration(){
        return  SPUtils.getBoolean("vibor",true);
    }
    private boolean shouldShowMessageDestail() {
        return  SPUtils.getBoolean("detail", true);
    }
    private void showSound(int soundId){
        // Full left and right volume, priority 1, no looping (0) and normal playback rate 1.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }
    private void showVibration(){
        vibrator= (Vibrator) AppApplication.getInstance().getSystemService (Context.VIBRATOR_SERVICE);
        // A repeat index of -1 runs the pattern once instead of looping.
        vibrator.vibrate(vibrate,-1);
    }

    //只在app 不在前台的情况下才使用
    public void showInNotification(MessageEntity msg) {

        NotificationManager manager =(NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        IMRecentSessionManager sessionManager = IMRecentSessionManager.instance();
        RecentContact recentpInfo = sessionManager.findRecentContact(msg.getFromID()+"");
        // The notification is skipped when the sender, looked up by fromID as a string, has no
        // recent-session entry.
        if(manager == null||recentpInfo ==null){//或者session 不存在
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(getNotificationTitle(recentpInfo, msg));
        //内容标题下面的内容，会随着title 的长度影响显示的页数。即title 行数越多，contentText显示出来的行数越少
        builder.setContentText(getNotificationContentText(recentpInfo, msg));//显示消息
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setTicker(getRollingText(recentpInfo, msg));

        builder.setWhen(System.currentTimeMillis());
        // The notification removes itself when the user taps it.
        builder.setAutoCancel(true);

        if(shouldUseNotificationVibration()){//震动
             builder.setVibrate(vibrate);
        }
        if(shouldUseNotificationSound()){//声音
            if(msg.getTextType()==General.ETextType.ETT_GIFT){
                // The notification plays its own sound, so the raw resource is addressed by an
                // android.resource URI built from the package name and resource id rather than
                // through the SoundPool.
                builder.setSound(Uri.parse("android.resource://"+AppUtils.getPackageName()+"/"+R.raw.gift));
            }else{
                builder.setSound(Uri.parse("android.resource://"+AppUtils.getPackageName()+"/"+R.raw.msg));
            }
        }

        //设置icon
        Bitmap iconBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.app_logo);;
        if(iconBitmap != null){
            builder.setLargeIcon(iconBitmap);
        }

        //Handle the click action of Notification 通知事件的意图
        Intent intent = new Intent(ctx, MessageActivity.class);

        if (recentpInfo != null){
            intent.putExtra("userName",recentpInfo.getName());
            intent.putExtra("avatar",recentpInfo.getAvatar());
        }
        intent.putExtra("userId",msg.getFromID()+"");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the latest sender's.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        int sessionId = (int)msg.getSessionId();/** sessionId is unique idendifier for status bar notification */
        // Cancelling everything first keeps only one notification in the status bar, posted under
        // the session id.
        manager.cancelAll();//先把上次的信息取消掉
        manager.notify(sessionId,notification);
    }
    //状态栏上滚动的提示文字
    private String getRollingText(RecentContact recentpInfo, MessageEntity msgInfo) {
        // With details on, a contact named "Lin" and description "hello" give "Lin:hello", and a
        // contact without a name leaves the bare description; with details off the ticker is the
        // recv_msg string.
        String msgAbstract = MessageHelper.getInstance().getMessageEntityDescription(msgInfo);
        String recv_greet = ctx.getString(R.string.recv_greet);
        String recv_msg = ctx.getString(R.string.recv_msg);
        if(shouldShowMessageDestail()){//用户名称 + ":" + 消息描述
            if (recentpInfo != null) {
                if (recentpInfo.getName() != null) {
                    msgAbstract =  recentpInfo.getName() + ":" +  msgAbstract;
                }
            } else {
                msgAbstract =  recv_greet;
            }
        }else{
            msgAbstract = recv_msg;
        }
        return msgAbstract;
    }
    //通知标题，在通知右侧内容区的第一行，标题下面就是通知的描述。
    private String getNotificationTitle(RecentContact recentpInfo, MessageEntity msgInfo) {
        // For a contact named "Lin" with 3 unread messages in the session the title is
        // "Lin(3条新消息)", and an unnamed contact gives "收到3条新消息"; recv_greet stays only when no
        // contact is passed.
        String title = ctx.getString(R.string.recv_greet);
        if(recentpInfo !=null){
            String sessionId = ""+msgInfo.getSessionId();
            IMUnreadMsgManager unreadMsgMgr = IMUnreadMsgManager.instance();
            int sessionTotalMsgCnt = unreadMsgMgr.getUnreadMsgListCnt(sessionId);
            if (recentpInfo.getName() == null) {
                title = "收到" + sessionTotalMsgCnt + "条新消息";
            } else {
                title = recentpInfo.getName() + "(" + sessionTotalMsgCnt + "条新消息)";
            }
        }
        return title;
    }

    private String getNotificationContentText(RecentContact recentpInfo, MessageEntity msgInfo) {
        // The see_details string is shown unless details are enabled and a contact is present, in
        // which case the message description replaces it.
        String msgAbstract = ctx.getString(R.string.see_details);
        if(shouldShowMessageDestail()){
            if (recentpInfo != null){
                msgAbstract = MessageHelper.getInstance().getMessageEntityDescription(msgInfo);
            }
        }
        return msgAbstract;
    }

    @Override
    public void reset() {
        // Only the sound pool and the shared instance are cleared; the vibration pattern needs no
        // cleanup.
        onDestory();
    }

    private void onDestory(){
        soundPool.release();
        soundPool = null;
        inst=null;
    }
}
