/*
 * Routes a received packet to a handler by its command id. Ids 385 and 386 hand the payload bytes
 * to IMLoginManager, 387 broadcasts a kick-out event through MessageNotifyCenter without reading
 * the payload, and 641, 642, 643, 645 and 646 go to IMMessageRevManager.onRecvMessage, each tagged
 * with its own IMEventType. A null packet or any other id is ignored.
 */
package com.brivivan.miao.im.manager;

import android.os.Bundle;

import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;

public class IMPacketDispatcher {
    private static final String TAG = "IMPacketDispatcher";
    public static void dispatch(RequestPacket packet){
        if (packet != null){
            switch (packet.getCommandId()){
            //收到登录
                case 385:
                    IMLoginManager.instance().onRepLoginServer(packet.getContentBytes());
                    break;
                case 386:
                    IMLoginManager.instance().serverInitResult(packet.getContentBytes());
                    break;
                default:
                {
                    // Ids not matched by the switch cases arrive here and are tested one by one.
                    if (packet.getCommandId() == 387) {

                        Bundle bd  = new Bundle();
                        // Listeners on MessageNotifyCenter receive only the "method" key, set to
                        // ACTION_USER_KICK_OUT.
                        bd.putInt("method", IMEventType.ACTION_USER_KICK_OUT);
                        MessageNotifyCenter.getInstance().doNotify(bd);
                    }

                    //            聊天消息处理
                    else if (packet.getCommandId() == 641) {
                        // One receiver handles all chat ids; only the event type passed with the
                        // bytes tells it which kind of reply arrived.
                        IMMessageRevManager.instance().onRecvMessage(packet.getContentBytes(), IMEventType.USERCHATRES);
                    } else if (packet.getCommandId() == 642) {
                        IMMessageRevManager.instance().onRecvMessage(packet.getContentBytes(), IMEventType.USERCHATCASTRES);
                    } else if (packet.getCommandId() == 643) {
                        IMMessageRevManager.instance().onRecvMessage(packet.getContentBytes(), IMEventType.USERCHATRECVRES);
                    } else if (packet.getCommandId() == 645) {
                        IMMessageRevManager.instance().onRecvMessage(packet.getContentBytes(), IMEventType.USERCHATRECVEND);
                    } else if (packet.getCommandId() == 646){
                        IMMessageRevManager.instance().onRecvMessage(packet.getContentBytes(), IMEventType.USERCHAT_UPDATE_RES);
                    }
                }
                break;
            }
        }
    }
}
