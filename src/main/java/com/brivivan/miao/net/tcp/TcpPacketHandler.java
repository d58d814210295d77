/*
 * Turns MINA session events and incoming packets into calls on the TcpClient. Session open and
 * close go straight to the client. An exception closes the session at once, which leads into the
 * client's close path and a scheduled reconnect. Each message first counts toward the heartbeat,
 * is then parsed as JSON text, and is routed by its cmd: LOGIN to the client, SEND_MSG answers to
 * MessageSender, KA nowhere further, and any other cmd to a receiver bean created by name from the
 * client's extras.
 */
package com.brivivan.miao.net.tcp;

import com.brivivan.miao.bean.tcp.receiver.CMDBean;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.utils.Logger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Reads the chat server's commands: the LOGIN answer, KA answers, SEND_MSG answers (to
 * MessageSender), and every other cmd through the client's extras to its bean.tcp.receiver class.
 */
public class TcpPacketHandler extends IoHandlerAdapter {
    private final TcpClient client;

    public TcpPacketHandler(TcpClient client) {
        this.client = client;
    }

    @Override
    public void sessionOpened(IoSession session) {
        client.onSessionOpened(session);
    }

    @Override
    public void sessionClosed(IoSession session) {
        client.onSessionClosed(session);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        Logger.getInstance().warn("tcp: " + cause);
        session.close(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        // Called before parsing, so even a packet that fails to parse is reported to the
        // heartbeat.
        client.getHeartbeat().onReceived();
        JSONObject json;
        String cmd;
        try {
            json = new JSONObject(String.valueOf(message));
            cmd = json.getString("cmd");
        } catch (Exception e) {
            Logger.getInstance().warn("tcp bad packet: " + message);
            return;
        }
        if ("LOGIN".equals(cmd)) {
            client.handleLoginResponse(json);
        } else if ("KA".equals(cmd)) {
            // alive
        } else if ("SEND_MSG".equals(cmd)) {
            MessageSender.getInstance().onAck(json);
        } else {
            String name = client.getExtras().get(cmd);
            if (name == null) {
                Logger.getInstance().warn("cmd not handled: " + cmd);
                return;
            }
            try {
                // The named class needs a public no-argument constructor and must extend CMDBean;
                // a failure in loading, casting or run is only logged.
                CMDBean bean = (CMDBean) Class.forName("com.brivivan.miao.bean.tcp.receiver." + name).newInstance();
                bean.setTcp_socket(client);
                bean.setCmdInfoJsonObject(json);
                bean.run();
            } catch (Exception e) {
                Logger.getInstance().warn("cmd " + cmd + " failed: " + e);
            }
        }
    }
}
