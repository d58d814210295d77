/*
 * Downloads the voice or image file of an incoming chat message when the shared notify center
 * posts a download request, then finishes the message's receive handling. The download status is
 * written both to the message entity and to its database row: 1 when the download starts and 2
 * when it succeeds. On success the local path is stored, unread and session state are updated, a
 * receive event is broadcast, a notification is shown and the message is acknowledged. When the
 * download fails or no SD card is present, the message row is deleted instead.
 */
package com.brivivan.miao.im.manager;

import android.content.Context;
import android.os.Bundle;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.utils.FileUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class IMMessageDownloadManager extends ChujianManager implements Observer {
    
    private Context context = AppApplication.getInstance();
    private static IMMessageDownloadManager inst;

    /**
     * The lock only covers the setup; the download itself is posted to the main looper and
     * finishes after this method returns.
     */
    private synchronized void downloadMediaMsg(final MessageEntity msgInfo) {
        if (msgInfo == null)
            return;

        // 1 = downloading
        updataMediaMsgDownloadStatus(msgInfo, 1);
        String remotePath;
        // Voice messages use the voice URL; every other type takes the thumb URL, including types
        // that are rejected below.
        if (msgInfo.getTextType() == General.ETextType.ETT_YUYIN) {
            remotePath = msgInfo.getVoiceUrl();
        } else {
            remotePath = msgInfo.getThumbUrl();
        }

        if (FileUtils.hasSDCard()) {
            // A random UUID gives each download its own file, so two messages never write to the
            // same path.
            String fileName = UUID.randomUUID().toString();
            String basePath = FileUtils.getSDCardBasePath(context);
            String file;
            if (msgInfo.getTextType() == General.ETextType.ETT_YUYIN) {
                file = basePath + "/LieHuo/Chat/voice/" + fileName;
                FileUtils.createDir(context, basePath + "/LieHuo/Chat/voice/");
            } else if (msgInfo.getTextType() == General.ETextType.ETT_IMAGE) {
                file = basePath + "/LieHuo/Chat/thumb/" + fileName;
                FileUtils.createDir(context, basePath + "/LieHuo/Chat/thumb/");
            } else {
                // Types other than voice and image are acknowledged without a download, and their
                // status stays at 1.
                IMMessageRevManager.instance().ackMsg(msgInfo);
                return;
            }
            // The handler is created on the main looper, so the callbacks run on the main thread.
            new android.os.Handler(context.getMainLooper()).post(() ->
            IMDownloadManager.instance().downloadMediaFile(remotePath, new FileAsyncHttpResponseHandler(new File(file), false) {
                // The message is acknowledged last, only after its path, status, unread count,
                // session, broadcast and notification have all been handled.
                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    // 2 = finished
                    msgInfo.setMediaDownloadStatus(2);
                    if (msgInfo.getTextType() == General.ETextType.ETT_YUYIN) {
                        msgInfo.setVoicePath(file.getAbsolutePath());
                    } else if (msgInfo.getTextType() == General.ETextType.ETT_IMAGE) {
                        msgInfo.setThumbPath(file.getAbsolutePath());
                    }
                    updataMediaMsgDownloadStatus(msgInfo, 2);
                    // Both voice and thumb files are stored in the same "path" column.
                    MsgDBHelper.instance(context).updateElementByMsgId(msgInfo.getMsgID(), "path", file.getAbsolutePath());
                    IMUnreadMsgManager.instance().add(msgInfo);
                    IMRecentSessionManager.instance().updateSession(msgInfo);
                    broadcast(IMEventType.ACTION_RECV_MESSAGE, msgInfo);
                    IMNotificationManager.instance().handleMsgRecv(msgInfo);
                    IMMessageRevManager.instance().ackMsg(msgInfo);
                }

                // A failed download deletes the message row and does not acknowledge the message.
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    delDownloadFailedMsg(msgInfo);
                }

                @Override
                protected byte[] getResponseData(HttpEntity entity) throws IOException {
                    return super.getResponseData(entity);
                }
            }));
        } else {
            // Without an SD card the row is deleted, and the status of 1 written above is never
            // changed.
            delDownloadFailedMsg(msgInfo);
        }
    }

    /**
     * The "method" and "message" keys are the ones that update reads back, so this manager also
     * receives its own broadcasts.
     */
    public void broadcast(int method, MessageEntity object) {

        Bundle bd = new Bundle();
        bd.putInt("method", method);
        bd.putSerializable("message", object);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    private void delDownloadFailedMsg(MessageEntity msgInfo) {
        MsgDBHelper.instance(context).deleteMsg(msgInfo.getMsgID());
    }

    /**
     * A null message is ignored; otherwise "int_reserved2" is kept in step with the entity's
     * status.
     */
    private void updataMediaMsgDownloadStatus(MessageEntity msgInfo, int downloadStatus) {
        if (msgInfo != null) {
            msgInfo.setMediaDownloadStatus(downloadStatus);
            MsgDBHelper.instance(context).updateElementByMsgId(msgInfo.getMsgID(), "int_reserved2",downloadStatus);
        }
    }
    
    /**
     * The first call creates the instance, and the constructor subscribes it to the notify center.
     */
    public static IMMessageDownloadManager instance() {
        synchronized (IMMessageDownloadManager.class) {
            if (null == inst) {
                inst = new IMMessageDownloadManager();
            }
            return inst;
        }
    }
    
    private IMMessageDownloadManager() {
        MessageNotifyCenter.getInstance().addObserver(this);
    }

    @Override
    public void reset() {
        // After reset, the next call to instance() builds a new object, which subscribes again.
        inst = null;
        deleteObserver();
    }
    
    @Override
    public void update(Observable observable, Object data) {
        
        // The data must be a Bundle; any other object throws ClassCastException, and methods other
        // than the download request are ignored.
        int method = ((Bundle) data).getInt("method");
        MessageEntity msgInfo = (MessageEntity) ((Bundle) data).getSerializable("message");
        // 11 = media download request
        if (method == IMEventType.ACTION_DOWNLOAD_MSG_MEDIA) {
            downloadMediaMsg(msgInfo);
        }
    }

    private void deleteObserver(){
        MessageNotifyCenter.getInstance().deleteObserver(this);    
    }
}
