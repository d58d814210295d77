package com.brivivan.miao.im.manager;

import android.content.Context;
import android.os.Bundle;

import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.ContactModel;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps recent sessions (greet 1) and greetings (greet 0) in separate maps keyed by the user id
 * string, plus the running unread total.
 */
public class IMRecentSessionManager extends ChujianManager {

    private ContactModel model;
    /**最近联系人会话管理*/
    private static IMRecentSessionManager instance;

    /**最近会话列表*/
    private ConcurrentHashMap<String, RecentContact> recentSessionMap = new ConcurrentHashMap<>();
    /**招呼列表*/
    private ConcurrentHashMap<String, RecentContact> greetSessionMap = new ConcurrentHashMap<>();

    /**未读消息数*/
    private int unreadMsgTotalCnt = 0;

    private ArrayList<RecentContact> greetList;
    private ArrayList<RecentContact> sessionList;

    /**获取单例*/
    public static IMRecentSessionManager instance() {
        synchronized (IMRecentSessionManager.class) {
            if (instance == null) {
                instance = new IMRecentSessionManager();
            }
            return instance;
        }
    }

    public void init(){
        model = new ContactModel(ctx);
    }

    public void addRecentSession(RecentContact session){
        recentSessionMap.put(session.getUserId(), session);
    }

    public void removeRecentSession(RecentContact session){
        recentSessionMap.remove(session.getUserId());
    }

    public void addGreenSession(RecentContact session){
        greetSessionMap.put(session.getUserId(), session);
    }

    public void removeGreenSession(String uid){
        greetSessionMap.remove(uid);
    }

    public void removeSession(RecentContact session){
        // A contact is removed from the greeting map only when the recent map had no entry for it.
        RecentContact info = this.recentSessionMap.remove(session.getUserId());
        if(info == null){
            this.greetSessionMap.remove(session.getUserId());
        }
    }

    /**
     * 创建最近联系人对象
     * @param msg
     * @return
     */
    private RecentContact createRecentInfo(MessageEntity msg) {
        return this.message2RecentContact(msg);
    }

    //更新或者创建会话
    public void updateSession(MessageEntity msg){
        if(msg != null){
            // Sessions are keyed by the session id string. addFriendSession overwrites the user id
            // taken from fromID with the session id before storing.
            RecentContact recentInfo = this.recentSessionMap.get(""+msg.getSessionId());
            if(recentInfo != null){
                this.updateFriendSession(recentInfo, msg);
            }else {
                // A message of chat type 3 only updates an existing session and never creates one.
                if(msg.getChatType().getNumber() != 3){
                    this.addFriendSession(msg);
                }
            }
        }
    }

    //更新会话
    private void updateFriendSession(RecentContact recentInfo, MessageEntity msg) {
        recentInfo.setLasttime(msg.getTime());
        recentInfo.setMsgState(msg.getMessageState());
        recentInfo.setMessageId(msg.getMsgID());
        recentInfo.setGreet(1);
        String msgText = null;
        // For chat type 3 the text is ignored, so only an image path counts as content. Without
        // content, only the message state is saved; the last content and unread count stay as they
        // are.
        if (msg.getChatType().getNumber() != 3)
            msgText = msg.getText();
        if ((msgText == null || msgText.equals("")) && msg.getImagePath() == null) {
            model.updateMsgState(recentInfo);
        } else {
            recentInfo.setLastContent(MessageHelper.getInstance().getMessageEntityDescription(msg));
            if (!msg.isIsSend())
                this.incUnreadMsgCnt(recentInfo);
            recentInfo.setSend(!msg.isIsSend() ? 0 : 1);
            model.update(recentInfo);
        }
    }

    /**添加会话*/
    private void addFriendSession(MessageEntity msg) {
        RecentContact info = this.createRecentInfo(msg);
        info.setUserId(""+msg.getSessionId());
        // Display type 2 files the contact as a greeting (greet 0). Otherwise, name, avatar,
        // unread count and skin are copied from any greeting entry before that entry is removed,
        // and the contact joins the recent list (greet 1).
        if(msg.getDisplayType() == 2){//招呼
            info.setGreet(0);
            this.addGreenSession(info);
        }else{
            RecentContact greetinfo = this.findGreetContact(info.getUserId());
            if(greetinfo != null){
                info.setName(greetinfo.getName());
                info.setAvatar(greetinfo.getAvatar());
                info.setUnReadCount(greetinfo.getUnReadCount());
                info.setSkin(greetinfo.getSkin());//刷皮肤
            }
            this.removeGreenSession(info.getUserId());
            this.resetUnreadMsgCnt(info.getUserId(),false);
            info.setGreet(1);
            this.addRecentSession(info);
        }
        // Incoming messages count as unread on both paths; sent ones do not.
        if(!msg.isIsSend()){
            this.incUnreadMsgCnt(info);
        }
        // init() may not have run yet, so the model is created on demand.
        if(model == null){
            this.model = new ContactModel(ctx);
        }
        model.saveRecent(info);
        this.broadcast(IMEventType.ACTION_UPDATE_CONTACT, info);
    }

    /**
     * 改变消息为发送失败状态
     */
    public boolean upContactMessageTimeOut(MessageEntity msgInfo) {
        // A session id of 0 is treated as no session.
        if (msgInfo != null && msgInfo.getSessionId() != 0 && this.recentSessionMap != null) {
            RecentContact rInfo = this.recentSessionMap.get(msgInfo.getSessionId()+"");
            // The contact is marked only while the timed-out message is still its latest one. A
            // newer message leaves it unchanged.
            if (rInfo != null && msgInfo.getText() != null && rInfo.getMessageId().equals(msgInfo.getMsgID())) {
                rInfo.setMsgState(4);
                model.updateMsgState(rInfo);
                return true;
            }
        }
        return false;
    }

    public void updateSessionById(long sessionid, long lasttime,String content, int state, int send, int msgType){
        RecentContact recentInfo = recentSessionMap.get(sessionid+"");
        if(recentInfo != null){
            recentInfo.setLastContent(content);
            recentInfo.setMsgState(state);
            recentInfo.setSend(send);
            recentInfo.setMsgType(msgType);
            recentInfo.setLasttime(lasttime);
            model.update(recentInfo);
        }
    }

    //查询最近的会话对象
    public RecentContact findRecentContact(String sessionId){
        RecentContact recentInfo = this.recentSessionMap.get(sessionId);
        return recentInfo;
    }

    //查询招呼对象
    public RecentContact findGreetContact(String sessionId){
        RecentContact recentInfo = this.greetSessionMap.get(sessionId);
        return recentInfo;
    }

    /**
     * Synchronized so that the contact's count and the total change together.
     */
    public synchronized void incUnreadMsgCnt(RecentContact recentInfo){
        recentInfo.incUnreadCount();
        unreadMsgTotalCnt ++ ;
    }

    public synchronized void resetUnreadMsgCnt(String sessionId,boolean isRefrsh){
        RecentContact recentInfo = null;

        if(recentSessionMap != null){
            recentInfo = recentSessionMap.get(sessionId);
        }
        if(recentInfo == null){
            if(greetSessionMap != null){
                recentInfo = greetSessionMap.get(sessionId);
            }
        }

        if(recentInfo != null){
            // Subtracting the contact's old count keeps the total equal to the sum of the
            // per-contact counts. For example, a total of 7 with this contact at 3 becomes 4.
            int oldMsgCnt = recentInfo.getUnReadCount();
            unreadMsgTotalCnt -= oldMsgCnt;
            recentInfo.setUnReadCount(0);
            if(isRefrsh){
                IMMessageRevManager.instance().broadcast(IMEventType.ACTION_UPDATE);
            }
        }
    }

    /**获取未读消息总数*/
    public int getTotalUnreadMsgCnt(){
        return unreadMsgTotalCnt;
    }

    /**获取最近联系人列表*/
    public List<RecentContact> getSessionList(){
        // Returns the same list object on every call, so an earlier result is cleared and
        // refilled. A failing sort is swallowed and leaves the list unsorted.
        if (sessionList == null) {
            sessionList = new ArrayList<>();
        }else{
            sessionList.clear();
        }
        ArrayList<RecentContact> list = new ArrayList<>(recentSessionMap.values());
        if (list != null && list.size() > 0) {
            sessionList.addAll(list);
        }
        try {
            Collections.sort(sessionList);
        } catch (Exception e) {
        }
        return sessionList;
    }

    /**获取招呼列表*/
    public List<RecentContact> getGreetList(){
        if (greetList == null) {
            greetList = new ArrayList<>();
        }else{
            greetList.clear();
        }
        ArrayList<RecentContact> list = new ArrayList<>(greetSessionMap.values());
        if (list != null && list.size() > 0) {
            greetList.addAll(list);
        }
        try {
            Collections.sort(greetList);
        } catch (Exception e) {
        }
        return greetList;
    }

    //把MessageEntity转化为RecentInfo
    public RecentContact message2RecentContact(MessageEntity message) {
        RecentContact recentInfo = new RecentContact();
        recentInfo.setOwnerId(""+message.getUserID());//userID
        recentInfo.setUserId(""+message.getFromID());//SessionID
        recentInfo.setLastContent(MessageHelper.getInstance().getMessageEntityDescription(message));
        recentInfo.setMessageId(message.getMsgID());
        recentInfo.setMsgType(message.getTextType().getNumber());
        recentInfo.setSessionType(message.getChatType().getNumber());
        recentInfo.setLasttime(message.getTime());
        recentInfo.setMsgState(message.getMessageState());
        int matchType = 0;
        // Greeting text is parsed as MatchInfo JSON. Plain greeting text fails to parse and leaves
        // matchType at 0.
        if(message.getDisplayType() == 2){
            try{//避免是普通的招呼
                MatchInfo matchInfo = GsonUtils.get().fromJson(message.getText(), MatchInfo.class);
                matchType = matchInfo.getLike_type();
            }catch (Exception e){}
        }
        recentInfo.setMatchType(matchType);
        if (message.isIsSend()) {
            recentInfo.setSend(1);
        } else {
            recentInfo.setSend(0);
        }
        return recentInfo;
    }

    /**最多存储100个记录*/
    public void checkSizeForRecentList(ArrayList<RecentContact> recnetSessionList){
        try {
            if (recnetSessionList != null) {
                int sz  = recnetSessionList.size();
                // Drops entries from the end until 100 remain; for example, 130 entries lose the
                // last 30. Which entries go depends on the list's order.
                while(sz > 100){
                    recnetSessionList.remove(sz - 1);
                    sz = recnetSessionList.size();
                }
            }
        } catch (Exception e) {

        }
    }

    /**从数据库中获取最近联系人列表*/
    public void loadRecentInfoList(Context ctx){
        String uid = SPUtils.Impl.getUid();
        if(model == null){
            model = new ContactModel(ctx);
        }
        // The stored counts replace the total, so loading again does not count them twice.
        List<RecentContact> list = model.queryAll(uid);
        unreadMsgTotalCnt = 0;
        if (list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                RecentContact item = list.get(i);
                int unRead = item.getUnReadCount();
                if (unRead > 0) {
                    unreadMsgTotalCnt = unreadMsgTotalCnt + unRead;
                }
                // Messages still in state 0 or 1 at load are set to 4, the state
                // upContactMessageTimeOut uses for a failed send.
                if (item.getMsgState() == 1 ||
                        item.getMsgState() == 0) {
                    item.setMsgState(4);
                    model.updateMsgState(item);
                }
                if(item.getGreet() == 0){//招呼
                    this.addGreenSession(item);
                }else{
                    this.addRecentSession(item);
                }
            }
        }
    }

    public void broadcast(int action,RecentContact recentInfo){
        Bundle bd = new Bundle();
        bd.putInt("method", action);
        if(recentInfo != null){
            bd.putSerializable("contact",recentInfo);
        }
        MessageNotifyCenter.getInstance().doNotify(bd);
    }

    @Override
    public void reset() {
        recentSessionMap.clear();
        greetSessionMap.clear();
        unreadMsgTotalCnt = 0;

        if(sessionList != null){
            sessionList.clear();
            sessionList = null;
        }

        if(greetList != null){
            greetList.clear();
            greetList = null;
        }
        // Clearing the singleton makes instance() build a fresh manager. Its model stays null
        // until init() runs or a method creates it on demand.
        instance = null;
    }
}
