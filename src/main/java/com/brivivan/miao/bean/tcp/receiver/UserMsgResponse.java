/*
 * Handles a pushed batch of user messages: each one is stored locally, grouped by the other
 * party's uid and posted to the UI handler. Senders whose cached profile version matches the one
 * in the message are dispatched at once. The rest are held in a map and their uids sent for a
 * profile refresh; their messages are dispatched only when that refresh completes. One
 * acknowledgement per batch goes back over the socket.
 */
package com.brivivan.miao.bean.tcp.receiver;

import android.os.Handler;

import com.brivivan.miao.R;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.UiHandlerHolder;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.utils.ResponseCallback;
import com.brivivan.miao.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserMsgResponse extends CMDBean {
    public UserMsgResponse() {
    }

    @Override
    public void run() {
        UserMsg usermsg = null;
        try {
            usermsg = gson.fromJson(cmdInfoJsonObject.toString(), UserMsg.class);
            // Reseeds the make-time counter from the current clock; UserMsg has no no-arg
            // constructor, so Gson can build it without running its field initializer.
            usermsg.setLastGenMkey(System.currentTimeMillis());
        } catch (Exception e) {
            log.print("ERROR: " + e.toString());
            return;
        }
        ArrayList<UserMsgData> msgArray = usermsg.getMsgList();
        if (null == msgArray || 0 >= msgArray.size()) {
            return;
        }
        final Map<String, ArrayList<MsgBean>> map = new HashMap<String, ArrayList<MsgBean>>();
        String uidvers = "";
        MsgBean m = null;
        for (int i = 0; i < msgArray.size(); i++) {
            m = msgArray.get(i).getMsgBean(usermsg);
            final long msgid = AppPreferences.getInstance().insertMsg(m);
            if (-1L == msgid) { // 数据库没存上?
                continue;
            }
            // Messages that failed to store are skipped above, so only stored ones get a local id
            // and reach the UI.
            m.setLocal_id(new String[]{String.valueOf(msgid)});
            String senderUid = msgArray.get(i).getUid();
            if (!map.containsKey(senderUid)) { // 刚开始的时候，一提交信息都会进这里
                int senderUver = msgArray.get(i).getUver();
                UserInformation ui = AppPreferences.getInstance().getUserInformation(senderUid);
                ArrayList<MsgBean> mL = new ArrayList<MsgBean>();
                mL.add(m);
                // A matched sender is never put in the map, so each of its messages re-enters this
                // branch and is dispatched on its own rather than in a batch.
                if (null != ui && senderUver == ui.getVersion()) {
                    Friend friend = AppPreferences.getInstance().getFriend(senderUid);
                    AppPreferences.getInstance().updateFriendInfo(mL.get(0).getSender_uid(),
                            System.currentTimeMillis(), null, null, null, null, null);

                    if (null == friend) {
                        friend = new Friend(senderUid);
                        friend.setIs_read(false);
                        friend.setActive_time(System.currentTimeMillis());
                        AppPreferences.getInstance().saveFriend(friend);
                    }
                    ready2HandleMsg(mL, friend.getFtype());
                } else {
                    // Stale or unknown sender: its messages are held and its uid is added as
                    // "uid_0", comma-joined, e.g. "a_0,b_0" for two such senders.
                    map.put(senderUid, mL);
                    if (0 == uidvers.length()) {
                        uidvers += senderUid + "_0";
                    } else {
                        uidvers += "," + senderUid + "_0";
                    }
                }
            } else {
                ArrayList<MsgBean> mL = map.get(senderUid);
                mL.add(m);
            }
        }
        if (0 < map.size()) {
            ViewUtils.updateUserInfo(tcp_socket.getContext(), uidvers, new ResponseCallback() {
                @Override
                public void onCompleted(HttpBaseResponse response, String... extras) {
                    // Runs once the refresh answers; each held sender gets a friend record with a
                    // fresh active time before its list is dispatched in arrival order.
                    Set<String> uId = map.keySet();
                    for (String key : uId) {
                        Friend friend = AppPreferences.getInstance().getFriend(key);
                        if (null == friend) {
                            friend = new Friend(key);
                            friend.setIs_read(false);
                        }
                        friend.setActive_time(System.currentTimeMillis());
                        AppPreferences.getInstance().saveFriend(friend);
                        ArrayList<MsgBean> mL = map.get(key);
                        ready2HandleMsg(mL, friend.getFtype());
                    }
                }

                @Override
                public void onFailed(String errormsg) {

                }
            });
        }
        // m is the last converted message and is set even if its insert failed, so the
        // acknowledgement carries the batch's final entry.
        if (null != m) {
            tcp_socket.sendMsgAck(m);
        }
    }

    /**
     * Posts each bean as a MSG_RECEIVED message in list order and does nothing without a UI
     * handler. A sound plays only when ftype is 2 and the UI was last active more than 3000 ms
     * ago, e.g. 5000 ms idle plays it and 2000 ms does not.
     */
    final void ready2HandleMsg(ArrayList<MsgBean> mL, int ftype) {
        Handler uiHandler = UiHandlerHolder.getInstance().getHandler();
        if (null == uiHandler || 0 >= mL.size()) {
            return;
        }
        if (System.currentTimeMillis() - UiHandlerHolder.getInstance().getLastActiveTime() > 3000
                && ftype == 2) {
            SoundPlayer.getInstance().play(R.raw.msg_rev);
        }
        for (int j = 0; j < mL.size(); j++) {
            uiHandler.sendMessage(uiHandler.obtainMessage(ChatDataHelper.MSG_RECEIVED, mL.get(j)));
        }
    }

}
