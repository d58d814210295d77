/*
 * Uploads chat images to object storage through AppApis.uploadToAlliOss and then sends the
 * resulting message through IMMessageSendManager. A shared map, keyed by message id, records each
 * upload in flight so a repeat request for the same id is refused. addUploadTask reports progress
 * and status on the message itself, and marks failures through updateFailedStatus.
 * addSnapUploadTask reports only by broadcasting method codes through MessageNotifyCenter. Every
 * success or failure callback removes its id from the map. The manager is a lazily built
 * singleton, and reset() drops it.
 */
package com.brivivan.miao.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MediaCommitResult;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.SignEntity;
import com.brivivan.miao.entity.SnapChatEntity;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.manager.ChujianManager;
import com.brivivan.miao.im.manager.IMMessageSendManager;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.NetUtils;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.StringUtils;
import com.brivivan.miao.utils.T;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PicUploadManager extends ChujianManager {

    private static PicUploadManager instance;

    /**
     * Holds each message from the moment its upload starts until a callback removes it; both add
     * methods check it to reject a second upload of the same id.
     */
    private HashMap<String, MessageEntity> mUploadingList;

    private PicUploadManager() {
        mUploadingList = new HashMap<>();
    }

    /**
     * Double-checked creation: the outer test avoids locking once an instance exists, and the
     * inner test stops two threads that both saw null from each building one. After reset() the
     * next call builds a fresh manager with an empty map.
     */
    public static PicUploadManager get() {
        if (instance == null) {
            synchronized (PicUploadManager.class) {
                if (instance == null) {

                    instance = new PicUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加聊天图片上传任务
     *
     * @param info     消息实体
     * @param filePath 文件地址
     */
    public void addUploadTask(final SignEntity signEntity, final MessageEntity info, final String filePath) {

        // The network check comes first, so an offline user sees only the network toast even if
        // the arguments are also bad. No early return registers anything or starts an upload.
        if (!NetUtils.isNetworkAvailable(AppApplication.getInstance())) {
            T.show("请检查网络");
            return;
        }
        // The message id becomes the map key, so a missing id or sign is rejected before the
        // duplicate test uses it.
        if (info == null || TextUtils.isEmpty(info.getMsgID()) || signEntity == null) {
            T.show(R.string.data_format_wrong);
            return;
        }

        //去重
        if (mUploadingList != null && mUploadingList.containsKey(info.getMsgID())) {
            // A second call for an id already uploading returns without a toast, leaving the first
            // upload's callbacks to report.
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            T.show("文件不存在");
            return;
        }

        // Registered only after every check passes, so early returns leave no entry behind; the
        // sign entity supplies all the upload parameters.
        mUploadingList.put(info.getMsgID(), info);
        AppApis.uploadToAlliOss(signEntity.getHost(), signEntity.getUpload(), filePath, signEntity.getType(), signEntity.getAccessid(), signEntity.getPolicy(), signEntity.getSignature(), signEntity.getCallback(), signEntity.getFilename(), new UploadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean done) {
                // 上传中
                int progress = (int) (currentBytes * 100.0 / contentLength);
                // Progress is a whole percent of bytes sent, e.g. 512 of 1024 bytes gives 50. It
                // is held at 99 even when done, so 100 appears only after a reply with ret 1; a
                // zero content length gives infinity, which casts to a large int and becomes 99,
                // or NaN, which casts to 0.
                if (done || progress >= 100) {
                    progress = 99;
                }
                // Status 3 is set on every progress tick, 1 on a confirmed success and 2 on each
                // failure path below.
                info.setmUploadStatus(3);
                info.setmProgress(progress);
                info.notifyProgress();

            }

            @Override
            public void onSuccess(String url, Object response) {
                try {
                    // The text of the data field is parsed into MediaCommitResult; bad JSON, a
                    // missing field or a null result throws into the catch, which marks the
                    // message failed like a transport error.
                    JSONObject jb = new JSONObject(response.toString());
                    MediaCommitResult result = GsonUtils.get().fromJson(jb.getString("data"), MediaCommitResult.class);

                    if (result.getRet() == 1) {
                        info.setmUploadStatus(1);
                        info.setmProgress(100);
                        info.notifyProgress();
                        String imageUrl = result.getResource();
                        String thumbUrl = result.getThumb();
                        info.setImageUrl(imageUrl);
                        info.setThumbUrl(thumbUrl);
                        // Photo type 2 takes the snap path; image2Snapchat must run after
                        // setImageUrl because it copies the URL just set.
                        if (info.getPhotoType() == 2) {//snapchat
                            image2Snapchat(info);
                            IMMessageSendManager.instance().sendSnapText(info, false);
                        } else {
                            info.setText(StringUtils.stringToJson("originPhotoUrl", imageUrl, "thumbnailPhotoUrl", thumbUrl, "photoType", info.getPhotoType()));//抹掉filepath
                            IMMessageSendManager.instance().sendText(info);
                        }
                    } else {
                        // A parsed reply whose ret is not 1 is handled the same way as a transport
                        // failure.
                        info.setmUploadStatus(2);
                        info.setmProgress(0);
                        info.notifyProgress();
                        updateFailedStatus(info);
                    }

                } catch (Exception e) {
                    info.setmUploadStatus(2);
                    info.setmProgress(0);
                    info.notifyProgress();
                    updateFailedStatus(info);
                    T.show(R.string.data_format_wrong);
                } finally {
                    // Runs on every outcome, exceptions included, so the id leaves the map and the
                    // same message can be uploaded again.
                    removeUploadTask(info.getMsgID());
                }
            }

            @Override
            public void onFailure(int code, String url, String error) {
                info.setmUploadStatus(2);
                info.setmProgress(0);
                info.notifyProgress();
                updateFailedStatus(info);
                removeUploadTask(info.getMsgID());
            }
        });


    }

    /**
     * Same upload flow for snap messages, but progress is not recorded. No network, a duplicate id
     * or any upload failure broadcasts method 516 via sendSnapFailed, while bad arguments or a
     * missing file broadcast 517. Unlike addUploadTask, a duplicate is reported rather than
     * ignored.
     */
    public void addSnapUploadTask(final SignEntity signEntity, final MessageEntity info, final String filePath) {

        if (!NetUtils.isNetworkAvailable(AppApplication.getInstance())) {
            T.show("请检查网络");
            sendSnapFailed();
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getMsgID()) || signEntity == null) {
            T.show(R.string.data_format_wrong);
            Bundle b = new Bundle();
            b.putInt("method", 517);
            MessageNotifyCenter.getInstance().doNotify(b);
            return;
        }

        //去重
        if (mUploadingList != null && mUploadingList.containsKey(info.getMsgID())) {
            sendSnapFailed();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            T.show("文件不存在");
            Bundle b = new Bundle();
            b.putInt("method", 517);
            MessageNotifyCenter.getInstance().doNotify(b);
            return;
        }

        mUploadingList.put(info.getMsgID(), info);
        AppApis.uploadToAlliOss(signEntity.getHost(), signEntity.getUpload(), filePath, signEntity.getType(), signEntity.getAccessid(), signEntity.getPolicy(), signEntity.getSignature(), signEntity.getCallback(), signEntity.getFilename(), new UploadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean done) {
                // 上传中
                int progress = (int) (currentBytes * 100.0 / contentLength);


            }

            @Override
            public void onSuccess(String url, Object response) {
                try {
                    L.syso("current  onSuccess---");
                    JSONObject jb = new JSONObject(response.toString());
                    MediaCommitResult result = GsonUtils.get().fromJson(jb.getString("data"), MediaCommitResult.class);

                    // On ret 1 the URLs are stored and the message converted before sending with
                    // the flag true; no upload status or progress is set on this path.
                    if (result.getRet() == 1) {
                        String imageUrl = result.getResource();
                        String thumbUrl = result.getThumb();
                        info.setImageUrl(imageUrl);
                        info.setThumbUrl(thumbUrl);
                        image2Snapchat(info);
                        IMMessageSendManager.instance().sendSnapText(info, true);
                    } else {
                        sendSnapFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendSnapFailed();
                } finally {
                    removeUploadTask(info.getMsgID());
                }
            }

            @Override
            public void onFailure(int code, String url, String error) {

                sendSnapFailed();
                removeUploadTask(info.getMsgID());
            }
        });


    }


    /**
     * Broadcasts a Bundle carrying only method 516, with no message attached, so listeners cannot
     * tell which snap failed.
     */
    private void sendSnapFailed() {
        Bundle b = new Bundle();
        b.putInt("method", 516);
        MessageNotifyCenter.getInstance().doNotify(b);
    }


    private void removeUploadTask(String id) {
        if (mUploadingList != null && mUploadingList.containsKey(id)) {
            mUploadingList.remove(id);
        }
    }

    /**
     * Clearing the map and dropping the singleton means the next get() starts empty. Callbacks of
     * uploads still running hold the old instance and remove their ids from its map, not the new
     * one's.
     */
    @Override
    public void reset() {

        if (mUploadingList != null) {
            mUploadingList.clear();
        }
        instance = null;
    }

    /**
     * Converts an uploaded image message into a snap message in place. The entity captures the
     * image path, the URL set by the caller and the existing text; only then is the text
     * overwritten with the entity's JSON. A second call would therefore nest the first JSON inside
     * txt.
     */
    private void image2Snapchat(MessageEntity msg) {
        if (msg != null) {
            msg.setChatType(General.EChatType.ECT_SNAP);
            msg.setDisplayType(7);
            msg.setTextType(General.ETextType.ETT_COMPOUND);
            SnapChatEntity snapChatEntity = new SnapChatEntity();
            snapChatEntity.setPath(msg.getImagePath());
            snapChatEntity.setType(2);
            snapChatEntity.setRes(msg.getImageUrl());
            snapChatEntity.setTxt(msg.getText());
            msg.setText(GsonUtils.get().toJson(snapChatEntity));
        }
    }

    /**
     * Returns the live map, not a copy, so a caller that adds or removes entries changes which ids
     * the add methods treat as duplicates.
     */
    public HashMap<String, MessageEntity> getUploadingList() {
        return mUploadingList;
    }


    /**
     * Sets message state 4, saves it through IMMessageSendManager by message id, then broadcasts
     * ACTION_SEND_MESSAGE_TIMEOUT with the message attached; a null message is ignored.
     */
    private void updateFailedStatus(MessageEntity msg) {

        if (msg != null) {
            msg.setMessageState(4);
            IMMessageSendManager.instance().updateStatusByMsgId(msg);

            Bundle bd = new Bundle();
            bd.putInt("method", IMEventType.ACTION_SEND_MESSAGE_TIMEOUT);
            bd.putSerializable("message", msg);
            MessageNotifyCenter.getInstance().doNotify(bd);
        }
    }


}
