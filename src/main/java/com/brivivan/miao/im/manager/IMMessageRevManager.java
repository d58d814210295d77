/*
 * Turns the server's chat packets into stored messages and in-app notifications, and builds the
 * confirmation, read-state and pull packets sent back. onRecvMessage parses each body by event
 * type: send results go to IMMessageSendManager, every received chat goes through onRecvChat, and
 * the end of a pull keeps its SMS id under "offline.message.id", which onSendRecvMessageRequest
 * later uses as its default starting point. onRecvChat updates or stores the message through
 * MsgDBHelper, refreshes sessions and unread counts, posts a Bundle keyed by "method" to
 * MessageNotifyCenter and acks the message. Every outgoing packet passes through sendPacket, which
 * needs a numeric stored uid.
 */
package com.brivivan.miao.im.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the chat packets from the server (641-646): answers to sent messages, received
 * messages, read and snap-open states, system messages, and the end of an offline pull; sends the
 * confirmations (516), read states (517) and pulls (515).
 */
public class IMMessageRevManager extends ChujianManager {

    private static final String TAG = "IMMessageRevManager";
    /**
     * Shared by all callers until reset() clears it, after which instance() builds a new one.
     */
    private static IMMessageRevManager inst;

    public static IMMessageRevManager instance() {
        synchronized (IMMessageRevManager.class) {
            if (inst == null) {
                inst = new IMMessageRevManager();
            }
            return inst;
        }
    }

    /**
     * Any failure to parse the stored uid yields 0, which sendPacket reads as no user, so nothing
     * is sent.
     */
    private long ownerId() {
        try {
            return Long.valueOf(SPUtils.Impl.getUid());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** type: one of IMEventType.USERCHAT*, as IMPacketDispatcher pairs them with the commands. */
    public void onRecvMessage(byte[] body, int type) {
        try {
            switch (type) {
                case IMEventType.USERCHATRES:
                case IMEventType.USERCHATCASTRES:
                    // Both send-result types carry the same UserChatRes body.
                    IMMessageSendManager.instance().onSendResult(MessageInfo.UserChatRes.parseFrom(body));
                    break;
                case IMEventType.USERCHATRECVRES:
                case IMEventType.USERCHAT_UPDATE_RES: {
                    // Receive and update responses share one body; the chats are handled one by
                    // one in list order.
                    MessageInfo.UserChatRecvRes res = MessageInfo.UserChatRecvRes.parseFrom(body);
                    for (MessageInfo.UserChat chat : res.getMsgsList()) {
                        onRecvChat(chat);
                    }
                    break;
                }
                case IMEventType.USERCHATRECVEND: {
                    MessageInfo.UserChatRecvEnd end = MessageInfo.UserChatRecvEnd.parseFrom(body);
                    if (end.hasSMSID()) {
                        // Without an id in the end packet, the earlier mark is kept.
                        SPUtils.putLong("offline.message.id", end.getSMSID());
                    }
                    // The two notifications follow the stored mark, so listeners see the new
                    // value.
                    broadcast(IMEventType.ACTION_UPDATE);
                    broadcast(IMEventType.ACTION_START_IM_SERVICE_END);
                    break;
                }
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // A body that fails to parse is only logged: nothing is stored or acked for it.
            L.e(TAG, "bad packet for " + type + ": " + e.getMessage());
        }
    }

    private void onRecvChat(MessageInfo.UserChat chat) {
        long owner = ownerId();
        MessageEntity msg = new MessageEntity();
        msg.setMsgID(chat.getMsgID());
        msg.setFromID(chat.getFromID());
        msg.setToID(chat.getToID());
        msg.setUserID(owner);
        msg.setChatType(chat.getChatType());
        msg.setTextType(chat.getTextType());
        msg.setText(chat.getText());
        // A chat without a time gets the device clock.
        msg.setTime(chat.hasTime() ? chat.getTime() : System.currentTimeMillis());
        msg.setSmsKey(chat.getSMSKey());
        msg.setDisplayType(chat.getDisplayType());
        if (chat.hasBubble()) {
            msg.setBubble(chat.getBubble());
        }
        // The session is always the other party: for fromID 100, toID 200 and owner 100 it is 200;
        // with owner 200 it is 100.
        boolean mine = chat.getFromID() == owner;
        msg.setIsSend(mine);
        msg.setSessionId(mine ? chat.getToID() : chat.getFromID());
        // Default state for a stored row; the read-state branch below sets 3 instead.
        msg.setMessageState(2);

        switch (chat.getChatType()) {
            // Read and open states return before the duplicate check, so they are never saved as
            // messages, only applied and acked.
            case ECT_READSTATE: // the peer read what this user sent
                MsgDBHelper.instance(ctx).updateSentMsgRead(msg.getSessionId());
                msg.setMessageState(3);
                IMRecentSessionManager.instance().updateSession(msg);
                broadcast(IMEventType.ACTION_UPDATE_MESSAGE_READ, msg);
                ackMsg(msg);
                return;
            case ECT_OPENSTATE: // the peer opened a snap
                // The text holds comma-separated keys: "12, x,34" gives 12 and 34, and each key
                // gets its own notification.
                for (Long key : parseKeys(chat.getText())) {
                    MsgDBHelper.instance(ctx).updateSnapStateBySmsKey(key);
                    Bundle bd = new Bundle();
                    bd.putInt("method", IMEventType.ACTION_UPDATE_SNAP_MESSAGE_OPEN);
                    bd.putLong("smskey", key);
                    bd.putLong("oid", chat.getFromID());
                    MessageNotifyCenter.getInstance().doNotify(bd);
                }
                ackMsg(msg);
                return;
            default:
                break;
        }
        // a message pulled again after a reconnect is stored once
        if (MsgDBHelper.instance(ctx).isSmsKeyExist(msg.getSmsKey())) {
            ackMsg(msg);
            return;
        }
        // A system message is dropped here only when MessageHelper reports it handled; otherwise
        // it is stored like any other.
        if (chat.getChatType() == General.EChatType.ECT_SYSTEM
                && MessageHelper.getInstance().handleSystemMessage(msg)) {
            ackMsg(msg);
            return;
        }
        MsgDBHelper.fillMediaFromText(msg);
        // Image and voice messages are saved but not counted, shown or acked in this method.
        if (msg.getTextType() == General.ETextType.ETT_IMAGE || msg.getTextType() == General.ETextType.ETT_YUYIN) {
            // IMMessageDownloadManager fetches the file, then counts, shows and acks the message
            MsgDBHelper.instance(ctx).saveMsg(msg);
            IMMessageDownloadManager.instance();
            broadcast(IMEventType.ACTION_DOWNLOAD_MSG_MEDIA, msg);
            return;
        }
        MsgDBHelper.instance(ctx).saveMsg(msg);
        // Only messages from someone else add to the unread count and raise a notification.
        if (!mine) {
            IMUnreadMsgManager.instance().add(msg);
        }
        IMRecentSessionManager.instance().updateSession(msg);
        broadcast(IMEventType.ACTION_RECV_MESSAGE, msg);
        if (!mine) {
            IMNotificationManager.instance().handleMsgRecv(msg);
        }
        // The ack comes last, after the message is stored and announced.
        ackMsg(msg);
    }

    /**
     * Null or empty text gives an empty list; entries that are not numbers are skipped.
     */
    private List<Long> parseKeys(String text) {
        List<Long> keys = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String s : text.split(",")) {
                try {
                    keys.add(Long.valueOf(s.trim()));
                } catch (NumberFormatException e) {
                }
            }
        }
        return keys;
    }

    private void sendPacket(short cmd, byte[] body) {
        long owner = ownerId();
        // With no parsable uid the packet is dropped silently.
        if (owner != 0) {
            IMMessageSendManager.instance().sendMessagePacket(new RequestPacket(cmd, owner, body));
        }
    }

    /**
     * Asks the server for the messages kept for this user (515). smsId 0 starts from the mark of the
     * last InitRes; count 0 leaves the number to the server.
     */
    public void onSendRecvMessageRequest(int type, long smsId, int count) {
        // With smsId 0 and a stored mark of 500, the request starts from 500; with no mark it
        // starts from 0.
        if (smsId == 0) {
            smsId = SPUtils.getLong("offline.message.id", 0L);
        }
        MessageInfo.UserChatRecv recv = MessageInfo.UserChatRecv.newBuilder()
                .setSMSID(smsId).setCount(count).setType(type).build();
        sendPacket((short) 515, recv.toByteArray());
    }

    /** Tells the server the message is stored here (516). */
    public void ackMsg(MessageEntity msg) {
        // A message without a key is never acked.
        if (msg == null || msg.getSmsKey() == 0) return;
        MessageInfo.UserChatConfirm confirm = MessageInfo.UserChatConfirm.newBuilder()
                .addSMSKey(msg.getSmsKey()).build();
        sendPacket((short) 516, confirm.toByteArray());
    }

    /** Tells fromId that this user read the messages with these keys (517). */
    public void ackUnreadMsgs(long fromId, List<Long> keys) {
        sendReadState(fromId, General.EChatType.ECT_READSTATE, keys);
    }

    /** Tells uid that this user opened the snap smskey (517). */
    public void ackSnapMsgs(long uid, long smskey) {
        List<Long> keys = new ArrayList<>();
        keys.add(smskey);
        sendReadState(uid, General.EChatType.ECT_OPENSTATE, keys);
    }

    private void sendReadState(long toId, General.EChatType type, List<Long> keys) {
        // A zero recipient or an empty key list sends nothing.
        if (toId == 0 || keys == null || keys.isEmpty()) return;
        MessageInfo.UserChatReadState state = MessageInfo.UserChatReadState.newBuilder()
                .setToID(toId).setType(type).addAllSMSKey(new ArrayList<>(keys)).build();
        sendPacket((short) 517, state.toByteArray());
    }

    /** A snap is gone once seen: its row leaves the conversation with uid. */
    public void delSnapChatMsg(long smskey, long uid) {
        // The row is deleted before the refresh is broadcast, so listeners reload without it.
        MsgDBHelper.instance(ctx).deleteMsgBySmsKey(smskey, uid);
        broadcast(IMEventType.ACTION_UPDATE);
        // the open chat shows it as seen (MessageActivity reads smskey and oid)
        Bundle bd = new Bundle();
        bd.putInt("method", IMEventType.ACTION_UPDATE_SNAP_MESSAGE_OPEN);
        bd.putLong("smskey", smskey);
        bd.putLong("oid", uid);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    public void broadcast(int method) {
        Bundle bd = new Bundle();
        bd.putInt("method", method);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    private void broadcast(int method, MessageEntity msg) {
        Bundle bd = new Bundle();
        bd.putInt("method", method);
        bd.putSerializable("message", msg);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    @Override
    public void reset() {
        // Only the static reference is dropped; code still holding the old instance keeps using
        // it.
        inst = null;
    }
}
