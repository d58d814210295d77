package com.brivivan.miao.im.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.netty.ChujianSocketThread;
import com.brivivan.miao.im.task.Action;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.utils.L;

import java.util.Map;
import java.util.UUID;

/**
 * Sends chat messages as packet 513: stores them, updates the session, and leaves each packet with
 * IMSendMonitorManager until the server answers (641, or 642 for a snap cast to every session).
 */
public class IMMessageSendManager extends ChujianManager {

    private static final String TAG = "IMMessageSendManager";
    /** Wait for the answer before a resend, in ms. */
    private static final int SEND_TIMEOUT = 10 * 1000;
    /** Resends before the message counts as failed. */
    private static final int SEND_REPEAT_COUNT = 2;

    private static IMMessageSendManager inst;

    public static IMMessageSendManager instance() {
        synchronized (IMMessageSendManager.class) {
            if (inst == null) {
                inst = new IMMessageSendManager();
            }
            return inst;
        }
    }

    private void ensureMsgId(MessageEntity msg) {
        if (TextUtils.isEmpty(msg.getMsgID())) {
            msg.setMsgID(UUID.randomUUID().toString());
        }
    }

    /**
     * Stores a message shown before it can go out (a picture or voice waiting for its upload) and
     * puts it in its session.
     */
    public void handleSendMsg(MessageEntity msg) {
        if (msg == null) return;
        ensureMsgId(msg);
        MsgDBHelper.instance(ctx).saveOrUpdateMsg(msg);
        IMRecentSessionManager.instance().updateSession(msg);
    }

    /** Stores, shows in the session list and sends a message to one user. */
    public void sendText(MessageEntity msg) {
        if (msg == null) return;
        ensureMsgId(msg);
        msg.setMessageState(1);
        MsgDBHelper.instance(ctx).saveOrUpdateMsg(msg);
        IMRecentSessionManager.instance().updateSession(msg);
        send(msg);
    }

    /**
     * Sends a snap. cast: the snap goes to every session of the user (toID 0) and is kept nowhere
     * here; otherwise it goes to one user like sendText.
     */
    public void sendSnapText(MessageEntity msg, boolean cast) {
        if (msg == null) return;
        if (cast) {
            ensureMsgId(msg);
            msg.setToID(0L);
            msg.setMessageState(1);
            send(msg);
        } else {
            sendText(msg);
        }
    }

    private void send(MessageEntity msg) {
        MessageInfo.UserChat.Builder chat = MessageInfo.UserChat.newBuilder()
                .setMsgID(msg.getMsgID())
                .setFromID(msg.getFromID())
                .setToID(msg.getToID())
                .setChatType(msg.getChatType() == null ? General.EChatType.ECT_NORMAL : msg.getChatType())
                .setTextType(msg.getTextType() == null ? General.ETextType.ETT_TEXT : msg.getTextType())
                .setText(msg.getText() == null ? "" : msg.getText())
                .setTime(msg.getTime())
                .setDisplayType(msg.getDisplayType());
        if (msg.getBubble() != null) {
            chat.setBubble(msg.getBubble());
        }
        RequestPacket packet = new RequestPacket((short) 513, msg.getFromID(), chat.build().toByteArray());
        IMSendMonitorManager monitor = IMSendMonitorManager.instance();
        monitor.add2MonitorList(msg.getMsgID(), new Action(packet, msg, SEND_TIMEOUT, SEND_REPEAT_COUNT));
        monitor.start();
        sendMessagePacket(packet);
    }

    /** Writes the packet to the socket; false when there is no connection (the monitor resends). */
    public boolean sendMessagePacket(RequestPacket packet) {
        ChujianSocketThread socket = IMLoginManager.instance().getChujianSocket();
        if (socket != null) {
            return socket.sendPacket(packet);
        }
        L.e(TAG, "no socket, packet " + (packet == null ? 0 : packet.getCommandId()) + " waits");
        return false;
    }

    /**
     * The message could not go out (its upload failed): it leaves the send queue and is stored and
     * shown as failed (state 4).
     */
    public void updateStatusByMsgId(MessageEntity msg) {
        if (msg == null) return;
        msg.setMessageState(4);
        IMSendMonitorManager.instance().removeAction(msg.getMsgID());
        MsgDBHelper.instance(ctx).updateMsgStatus(msg.getMsgID(), 4);
        IMRecentSessionManager.instance().upContactMessageTimeOut(msg);
    }

    /**
     * Answer 641/642 to a 513: success stores state 2 with the server's key and notifies method 4;
     * any other result stores state 4 and notifies method 8. The notified entity carries the peer
     * as fromID, which the chat screen matches.
     */
    public void onSendResult(MessageInfo.UserChatRes res) {
        String msgId = res.getMsgID();
        IMSendMonitorManager monitor = IMSendMonitorManager.instance();
        Map<String, Action> waiting = monitor.getmWaitingList();
        Action action = waiting == null ? null : waiting.get(msgId);
        monitor.removeAction(msgId);
        MessageEntity msg = action != null ? action.getmMesssage() : null;
        boolean ok = res.getRes() == General.EResType.ERT_SUCCESS;
        int state = ok ? 2 : 4;
        if (ok) {
            MsgDBHelper.instance(ctx).updateMsgStatusAndKey(msgId, state, res.getSMSKey());
        } else {
            MsgDBHelper.instance(ctx).updateMsgStatus(msgId, state);
        }
        MessageEntity note = new MessageEntity();
        note.setMsgID(msgId);
        note.setMessageState(state);
        note.setSmsKey(res.getSMSKey());
        if (msg != null) {
            msg.setMessageState(state);
            msg.setSmsKey(res.getSMSKey());
            note.setFromID(msg.getToID());
            note.setToID(msg.getFromID());
            note.setSessionId(msg.getSessionId());
            note.setText(msg.getText());
            if (ok) {
                RecentContact rc = IMRecentSessionManager.instance().findRecentContact("" + msg.getSessionId());
                if (rc != null && msgId.equals(rc.getMessageId())) {
                    // A message without a text type went out as text (see send), so the session
                    // takes it as text.
                    if (msg.getTextType() == null) {
                        msg.setTextType(General.ETextType.ETT_TEXT);
                    }
                    IMRecentSessionManager.instance().updateSessionById(msg.getSessionId(), msg.getTime(),
                            MessageHelper.getInstance().getMessageEntityDescription(msg), 2, 1, msg.getTextType().getNumber());
                }
            } else {
                IMRecentSessionManager.instance().upContactMessageTimeOut(msg);
            }
        } else {
            note.setFromID(res.getToID());
        }
        Bundle bd = new Bundle();
        bd.putInt("method", ok ? IMEventType.ACTION_UPDATE_MESSAGE_SEND : IMEventType.ACTION_SEND_MESSAGE_TIMEOUT);
        bd.putSerializable("message", note);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    @Override
    public void reset() {
        inst = null;
    }
}
