package com.brivivan.miao.stubserver;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.UserLogin;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import org.jboss.netty.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the IM server of the stub server does with each command: login (258 → 385, 386; a second login of
 * the same user kicks the first with 387), heartbeat (257), chat (513 → 641 to the sender, 643 to the peer
 * when online, kept until the peer confirms with 516 and handed over on a pull, 515 → 643 + 645),
 * forbid (514), read state (517 → to the peer), logout (259). Messages to the system account are feedback:
 * kept for it as for any receiver (its feedback box) and printed to the log.
 */
public class ImSessions {

    /** The system account's id, whose messages the app reads as notices. */
    static final long SYSTEM = 10000;
    private final Store store;
    private final Map<Long, Channel> online = new HashMap<>();
    private final Map<Channel, Long> users = new HashMap<>();
    /** Messages for each user that its client has not confirmed yet, in SMSKey order. */
    private final Map<Long, List<MessageInfo.UserChat>> kept = new HashMap<>();
    /** "a>b": a forbade b to write to a. */
    private final Set<String> forbidden = new HashSet<>();
    private long nextKey = 1;
    /** How many frames of each command the server has read, for watching the clients. */
    private final Map<Integer, Integer> frames = new HashMap<>();

    ImSessions(Store store) {
        this.store = store;
    }

    public synchronized boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** The number of frames with this command the server has read so far. */
    public synchronized int frames(int cmd) {
        return frames.getOrDefault(cmd, 0);
    }

    synchronized void onFrame(Channel ch, ImServer.Frame f) throws InvalidProtocolBufferException {
        frames.merge((int) f.cmd, 1, Integer::sum);
        if (f.cmd == 258) {
            login(ch, f);
            return;
        }
        Long uid = users.get(ch);
        if (uid == null) return;
        switch (f.cmd) {
            case 259:
                users.remove(ch);
                online.remove(uid);
                break;
            case 513:
                chat(ch, uid, MessageInfo.UserChat.parseFrom(f.body));
                break;
            case 514: {
                MessageInfo.ForbidUser m = MessageInfo.ForbidUser.parseFrom(f.body);
                String key = uid + ">" + m.getForbidUser();
                if (m.getType() == General.ESetType.ET_SET) forbidden.add(key);
                else forbidden.remove(key);
                break;
            }
            case 515: {
                MessageInfo.UserChatRecv m = MessageInfo.UserChatRecv.parseFrom(f.body);
                MessageInfo.UserChatRecvRes.Builder res = MessageInfo.UserChatRecvRes.newBuilder();
                long last = m.getSMSID();
                for (MessageInfo.UserChat c : keptFor(uid)) {
                    if (c.getSMSKey() > m.getSMSID()) {
                        res.addMsgs(c);
                        last = Math.max(last, c.getSMSKey());
                    }
                }
                send(ch, 643, res.build());
                send(ch, 645, MessageInfo.UserChatRecvEnd.newBuilder().setSMSID(last).build());
                break;
            }
            case 516: {
                Set<Long> keys = new HashSet<>(MessageInfo.UserChatConfirm.parseFrom(f.body).getSMSKeyList());
                keptFor(uid).removeIf(c -> keys.contains(c.getSMSKey()));
                break;
            }
            case 517: {
                MessageInfo.UserChatReadState m = MessageInfo.UserChatReadState.parseFrom(f.body);
                StringBuilder text = new StringBuilder();
                for (Long k : m.getSMSKeyList()) text.append(text.length() > 0 ? "," : "").append(k);
                deliver(MessageInfo.UserChat.newBuilder().setMsgID(UUID.randomUUID().toString())
                        .setFromID(uid).setToID(m.getToID()).setChatType(m.getType())
                        .setTextType(General.ETextType.ETT_TEXT).setText(text.toString())
                        .setTime(System.currentTimeMillis()));
                break;
            }
            default: // 257 heartbeat and the rest: the connection stays up
                break;
        }
    }

    private void login(Channel ch, ImServer.Frame f) throws InvalidProtocolBufferException {
        UserLogin.LoginUser.parseFrom(f.body);
        boolean known = store.user(String.valueOf(f.uid)) != null;
        send(ch, 385, UserLogin.LoginUserRes.newBuilder().setRes(known
                ? General.EResType.ERT_SUCCESS : General.EResType.ERT_NOAUTH).build());
        if (!known) return;
        Channel old = online.put(f.uid, ch);
        if (old != null && old != ch) {
            users.remove(old);
            old.write(ImServer.encode(387, f.uid, new byte[0])).addListener(fu -> old.close());
        }
        users.put(ch, f.uid);
        send(ch, 386, UserLogin.InitRes.newBuilder().setSMSID(0).setRes(General.EResType.ERT_SUCCESS).build());
    }

    private void chat(Channel ch, long uid, MessageInfo.UserChat in) {
        boolean cast = in.getToID() == 0 && in.getChatType() == General.EChatType.ECT_SNAP;
        List<Long> to = new ArrayList<>();
        if (cast) {
            for (Store.User u : store.matchesOf(store.user(String.valueOf(uid)))) to.add((long) u.uid);
        } else {
            to.add(in.getToID());
        }
        General.EResType res = General.EResType.ERT_SUCCESS;
        long key = 0;
        for (Long peer : to) {
            if (in.getFromID() != uid || peer != SYSTEM && store.user(String.valueOf(peer)) == null) {
                res = General.EResType.ERT_ARG;
            } else if (forbidden.contains(peer + ">" + uid) || store.blocked((int) uid, peer.intValue())) {
                res = General.EResType.ERT_PRIVILEGE;
            } else {
                MessageInfo.UserChat.Builder c = in.toBuilder().setToID(peer);
                if (!c.hasTime()) c.setTime(System.currentTimeMillis());
                key = deliver(c);
                store.chatted((int) uid, peer.intValue());
                if (peer == SYSTEM) System.out.println("stub server: feedback from " + uid + ": " + in.getText());
            }
        }
        MessageInfo.UserChatRes.Builder ack = MessageInfo.UserChatRes.newBuilder().setRes(res)
                .setMsgID(in.getMsgID()).setToID(in.getToID());
        if (key > 0) ack.setSMSKey(key);
        send(ch, cast ? 642 : 641, ack.build());
    }

    /** Keeps the message for its receiver and pushes it at once when the receiver is online. */
    private long deliver(MessageInfo.UserChat.Builder c) {
        long key = nextKey++;
        MessageInfo.UserChat m = c.setSMSKey(key).build();
        keptFor(m.getToID()).add(m);
        Channel peer = online.get(m.getToID());
        if (peer != null) send(peer, 643, MessageInfo.UserChatRecvRes.newBuilder().addMsgs(m).build());
        return key;
    }

    /** A message from the system account to a user, kept and pushed as a chat is. */
    public synchronized void system(long to, String text) {
        deliver(MessageInfo.UserChat.newBuilder().setMsgID(UUID.randomUUID().toString()).setFromID(SYSTEM)
                .setToID(to).setChatType(General.EChatType.ECT_SYSTEM).setTextType(General.ETextType.ETT_TEXT)
                .setText(text).setTime(System.currentTimeMillis()));
    }

    private List<MessageInfo.UserChat> keptFor(long uid) {
        return kept.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    synchronized void onClosed(Channel ch) {
        Long uid = users.remove(ch);
        if (uid != null && online.get(uid) == ch) online.remove(uid);
    }

    private void send(Channel ch, int cmd, MessageLite body) {
        Long uid = users.get(ch);
        ch.write(ImServer.encode(cmd, uid == null ? 0 : uid, body.toByteArray()));
    }
}
