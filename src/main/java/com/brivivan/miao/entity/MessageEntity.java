/*
 * Holds one chat message: its participants, text, media paths and URLs, voice data, state flags
 * and image upload progress. msgID starts as a fresh random UUID for each new instance, and
 * setMsgID can replace it. addProgressViews attaches progress views to a static registry that
 * every message shares. After the upload code sets mProgress and mUploadStatus, notifyProgress
 * runs showProgress on the main thread, which passes the current values to each view bound to this
 * message. Because the registry is static, Java serialization writes none of it with a message.
 */
package com.brivivan.miao.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brivivan.miao.ui.msg.IUploadProgress;
import com.brivivan.miao.utils.DateUtils;

import java.io.Serializable;

/**
 * 一条聊天消息。图片上传时 mUploadStatus / mProgress 记录进度（3 上传中，1 成功，2 失败），
 * 由 notifyProgress 在主线程通知登记的进度控件。
 */
public class MessageEntity implements Serializable {
    /**
     * Set once per instance, so two messages created in this process get different ids unless
     * setMsgID replaces one. Java deserialization restores the stored id instead of making a new
     * one.
     */
    private String msgID = java.util.UUID.randomUUID().toString();
    private long userID;
    private long fromID;
    private long toID;
    private long sessionId;
    private long smsKey;
    private String text;
    private General.ETextType textType;
    private General.EChatType chatType;
    private int displayType;
    private int messageState;
    private long time;
    private boolean isSend;
    private int action;
    private String bubble;
    private String imagePath;
    private String imageUrl;
    private String thumbPath;
    private String thumbUrl;
    private int photoType;
    private String voicePath;
    private String voiceUrl;
    private int voiceTime;
    private int mediaDownloadStatus;
    private int snapState;
    private String systemHint;
    private String locationImageUrl;
    private int oldProgress;
    private int mProgress;
    /**
     * The class comment lists the status codes. showStatus receives the whole message, so a view
     * can read this value and any other field from it.
     */
    private int mUploadStatus;

    /** 控件与其当前绑定的消息 */
    private static final BoundViews<IUploadProgress, MessageEntity> sBoundViews = new BoundViews<IUploadProgress, MessageEntity>();

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public long getFromID() {
        return fromID;
    }

    public void setFromID(long fromID) {
        this.fromID = fromID;
    }

    public long getToID() {
        return toID;
    }

    public void setToID(long toID) {
        this.toID = toID;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(long smsKey) {
        this.smsKey = smsKey;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public General.ETextType getTextType() {
        return textType;
    }

    public void setTextType(General.ETextType textType) {
        this.textType = textType;
    }

    public General.EChatType getChatType() {
        return chatType;
    }

    public void setChatType(General.EChatType chatType) {
        this.chatType = chatType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isIsSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getMediaDownloadStatus() {
        return mediaDownloadStatus;
    }

    public void setMediaDownloadStatus(int mediaDownloadStatus) {
        this.mediaDownloadStatus = mediaDownloadStatus;
    }

    public int getSnapState() {
        return snapState;
    }

    public void setSnapState(int snapState) {
        this.snapState = snapState;
    }

    public String getSystemHint() {
        return systemHint;
    }

    public void setSystemHint(String systemHint) {
        this.systemHint = systemHint;
    }

    public String getLocationImageUrl() {
        return locationImageUrl;
    }

    public void setLocationImageUrl(String locationImageUrl) {
        this.locationImageUrl = locationImageUrl;
    }

    public int getOldProgress() {
        return oldProgress;
    }

    public void setOldProgress(int oldProgress) {
        this.oldProgress = oldProgress;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public int getmUploadStatus() {
        return mUploadStatus;
    }

    public void setmUploadStatus(int mUploadStatus) {
        this.mUploadStatus = mUploadStatus;
    }

    /** 列表中显示的时间 */
    public String getsTime() {
        // Formatted on each call from the raw time value and never cached, so a setTime change
        // shows up on the next call.
        return DateUtils.getShowTime(time);
    }

    /**
     * Each view is bound to this message in the shared static registry. An empty argument list
     * binds nothing, and passing a null array throws NullPointerException in the loop.
     */
    public void addProgressViews(IUploadProgress... views) {
        for (IUploadProgress v : views) {
            sBoundViews.bind(v, this);
        }
    }

    /** 在主线程把当前进度和状态通知给登记的控件 */
    public void notifyProgress() {
        // When already on the main thread, the views update before this method returns. Otherwise
        // the work is posted, and showProgress later reads the fields as they are at that time,
        // not as they were when this method was called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showProgress();
        } else {
            // A Handler on the main Looper, so that showProgress touches views only from the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }
    }

    public void notifyProgress(Activity activity) {
        // runOnUiThread runs the action at once when called on the UI thread and posts it
        // otherwise. activity must not be null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /**
     * Must run on the main thread because it calls into views, and both notifyProgress overloads
     * ensure that. Each bound view gets the number first, then the message for its status.
     */
    private void showProgress() {
        for (IUploadProgress v : sBoundViews.of(this)) {
            v.showProgress(mProgress);
            v.showStatus(this);
        }
    }
}
