/*
 * Central singleton for chat messages. It routes incoming system pushes, builds outgoing and
 * synthetic message entities, turns messages into preview text, and renders JSON lists of message
 * segments as colored or clickable spans. handleSystemMessage reads a JSON wrapper of type and
 * text, changes the entity's display type or content, updates values in SPUtils, and broadcasts
 * numeric method codes through MessageNotifyCenter via notificationPush. Outgoing text passes
 * through obtainTextMessage, then setMsgBaseInfo, then IMMessageSendManager, and afterwards unread
 * counts are reset in both ContactModel and IMRecentSessionManager. Shared state such as the
 * current uid, VIP data, diamonds and the sound preference lives in SPUtils, not in instance
 * fields.
 */
package com.brivivan.miao.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.CommentMsg;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.GloryVipInfo;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageFormatItem;
import com.brivivan.miao.entity.OperationBaseMsg;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.ContactModel;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMMessageSendManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.ui.detail.UserInfoActivity;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.vip.HonorLevelActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

    /**
     * Created lazily by getInstance; the method is synchronized so concurrent first calls cannot
     * create two instances.
     */
    private static MessageHelper instance = null;

    private MessageHelper() {
    }

    public synchronized static MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /**
     * 处理各种系统消息，包括红点提示等
     * @param msg
     * @return boolean
     */
    public boolean handleSystemMessage(MessageEntity msg) {
        // Returns true for types 208, 209 to 214 and unknown types, and false for 7, 8, 10, 11 and
        // 203, or when the wrapper cannot be parsed. Only some false branches rewrite the entity's
        // display type or content.
        boolean result=false;

        String text = msg.getText();
        int type;
        String msgString;
        try {
            // The entity text must be a JSON object with an int "type" and a string "text", e.g.
            // {"type":214,"text":"{\"diamond\":5}"}. If either field is missing, getInt or
            // getString throws and the method returns false with the entity untouched.
            JSONObject json = new JSONObject(text);
            type = json.getInt("type");
            msgString = json.getString("text");
        } catch (JSONException e) {
            return result;
        }
        System.out.println("MessageHelp 收到红点推送"+type+"-----"+msg.getText());
        switch (type) {

            case 11:

                result =false;
                // Display type 6 makes getMessageEntityDescription build the preview by
                // concatenating the entity text's formatted segments.
                msg.setDisplayType(6);
                break;
            case 208:

                result = true;
                break;
            case 203://收到匹配消息

                result = false;
                if(msgString!=null)
                {
                    // Broadcast 203 carries the raw match JSON and is sent only while
                    // FuncUtils.isTopActivy reports MainActivity; the entity itself is rewritten
                    // whether or not that check passes.
                    if (FuncUtils.isTopActivy(MainActivity.class.getName(), AppApplication.getInstance()) ){
                        notificationPush(203, msgString);
                    }
                    // The inner text is parsed as MatchInfo and the entity is rewritten only when
                    // oid is present. A non-numeric oid makes Long.valueOf throw
                    // NumberFormatException, which is not caught here.
                    MatchInfo t=GsonUtils.get().fromJson(msgString,MatchInfo.class);
                    if(t!=null && t.getOid()!=null)
                    {
                        // Only the inner "text" field becomes the entity text, not the outer
                        // "type" wrapper.
                        createMatchMsg(msg,Long.valueOf(t.getOid()),msgString);
                    }
                }
                break;
            case 7:

                result = false;
                // Only compound text messages become comment entries with display type 3.
                // Broadcast 508 is sent only when the comment payload has show_tip equal to 1.
                if((msg.getTextType() == General.ETextType.ETT_COMPOUND)){
                    msg.setDisplayType(3);
                    CommentMsg commentMsg = GsonUtils.get().fromJson(msgString, CommentMsg.class);
                    if(commentMsg != null
                        && commentMsg.getShow_tip() == 1){
                        notificationPush(508, null);
                    }
                }

                break;
            case 209:
            case 210:
                result = true;
                // For 209 and 210 the inner text serves as both the notification body and the
                // ticker, and it is posted only when the app is reported to be in the background.
                if(FuncUtils.isAppisBackground(AppApplication.getInstance()))
                {
                    showInNotification(msgString,msgString);
                }
                break;
            case 8:
                result = false;
                msg.setDisplayType(4);
                break;
            case 10:
                result = false;
                msg.setDisplayType(5);
                break;
            case 213:
                result = true;
                try {
                    // Type 213 stores the glory grade, power info and VIP flag only when glory_vip
                    // is non-null. Any exception is swallowed, so a malformed payload still
                    // returns true but skips broadcast 507.
                    Gson json = GsonUtils.get().getGson();
                    GloryVipInfo info =  json.fromJson(msgString, GloryVipInfo.class);
                    if (info != null && info.getGlory_vip() != null) {
                        SPUtils.putInt("glory_grade", info.getGlory_grade());
                        SPUtils.Impl.setPowerInfo(info.getGlory_vip());
                        SPUtils.Impl.setVip(info.getVip());
                        notificationPush(507, null);
                    }
                } catch (Exception e) {

                }
                break;
            case 211:
            case 212:
                result = true;
                if (FuncUtils.isAppisBackground(AppApplication.getInstance())) {
                    showInNotification(msgString, msgString);
                }
                // Unlike the notification above, broadcast 504 is sent for 211 and 212 whether the
                // app is in the foreground or not.
                notificationPush(504,null);
                break;
            case 214://钻石
                result = true;
                try {
                    // Here the inner text is itself JSON: {"diamond":120} stores 120 and
                    // broadcasts 507, the same code that type 213 uses. A missing diamond field
                    // stores nothing and sends no broadcast.
                    JSONObject jsonObject = new JSONObject(msgString);
                    int diamond = jsonObject.getInt("diamond");
                    SPUtils.Impl.setDiamond(diamond);
                    notificationPush(507, null);
                }catch (JSONException e){
                }
                break;

            default://未知
                // Unknown types change nothing and return true.
                result = true;

                break;
        }
        return result;
    }

    /**
     * 系统消息返回文字
     * @param msg title | text
     */
    public String systemMsgParse(String msg){
        // Falls back to the default label when msg is not a JSON object or has no "text" field.
        String text = "系统消息";
        try {
            JSONObject json = new JSONObject(msg);
            text = json.getString("text");
        }catch (JSONException e){

        }
        return text;
    }

    /**
     * 发送一条评论消息
     */
    public void sendCommentMsg( String comment,Long userId,String ownerId, String userTagId,
                                 String sessionId,String sessionThumbImageUrl, String sessionDescription,
                                 int sessionType,
                                 int displayType) {

        // Nothing is sent when obtainCommentTextMessage returns null.
        MessageEntity msg = obtainCommentTextMessage(comment,userId, ownerId,  userTagId,
                sessionId, sessionThumbImageUrl, sessionDescription,
               sessionType, displayType);
        if (msg != null) {
            IMMessageSendManager.instance().sendText(msg);
        }
    }


    /**
     * 构建一条评论消息
     *
     * @param comment       内容
     * @param userId        对方的ID
     * @param ownerId       自己的ID
     *
     * @return 内容为空、ownerId为空或userId为0时返回null
     */
    public MessageEntity obtainCommentTextMessage(String comment,Long userId, String ownerId,String userTagId,
                                                   String sessionId, String sessionThumbImageUrl, String sessionDescription, int sessionType, int displayType) {
        MessageEntity msg = null;
        // userId is a boxed Long and is unboxed for the comparison with 0, so a null userId throws
        // NullPointerException instead of returning null.
        if (!TextUtils.isEmpty(comment) && ownerId != null && userId != 0) {
            msg = new MessageEntity();
        }



        return msg;
    }


    /**
     * 构建一条浮动消息
     *
     * @param msg 推送文字内容
     * @param msgState 消息状态
     * @return
     */
    public MessageEntity createFloatMsg(long fromId,String msg,int msgState) {

        MessageEntity mEntity = null;
        // Without a stored uid, null is returned. Otherwise the owner is both user and recipient,
        // with action 100 and display type 1; a non-numeric uid makes Long.valueOf throw.
        String owneroid = SPUtils.Impl.getUid();
      if(owneroid!=null && !owneroid.equals(""))
      {
          mEntity = new MessageEntity();
          mEntity.setUserID(Long.valueOf(owneroid));
          mEntity.setText(msg);
          mEntity.setFromID(fromId);
          mEntity.setToID(Long.valueOf(owneroid));
          mEntity.setAction(100);
          mEntity.setTextType(General.ETextType.ETT_TEXT);
          mEntity.setChatType(General.EChatType.ECT_NORMAL);
          mEntity.setTime(System.currentTimeMillis());
          mEntity.setDisplayType(1);
          mEntity.setMessageState(msgState);
      }

        return mEntity;
    }


    /**
     * 构建一条匹配消息
     * @param msg 推送文字内容
     * @return
     */
    public MessageEntity createMatchMsg(MessageEntity entity,long fromOid, String msg) {

        // Mutates the passed entity in place and returns the same object. If no uid is stored, it
        // is returned unchanged.
        String owneroid = SPUtils.Impl.getUid();
        if(owneroid!=null && !owneroid.equals(""))
        {
            entity.setUserID(Long.valueOf(owneroid));
            entity.setText(msg);
            entity.setFromID(fromOid);
            entity.setToID(Long.valueOf(owneroid));
            entity.setAction(100);
            entity.setChatType(General.EChatType.ECT_NORMAL);
            entity.setTextType(General.ETextType.ETT_TEXT);
            // Display type 2 is what makes getMessageEntityDescription parse the text as MatchInfo
            // when it builds the preview.
            entity.setDisplayType(2);
            entity.setMessageState(3);

        }

        return entity;
    }

    private void notificationPush(int tag, String object) {
        // Listeners receive an int under "method" and, when given, a string under "object". Code
        // 508 and others are sent here without an object.
        Bundle bd = new Bundle();
        bd.putInt("method", tag);
        if (object != null)
            bd.putString("object", object);
        MessageNotifyCenter.getInstance().doNotify(bd);
    }


    public void showInNotification(String content,String rollText) {

        // The notification is posted with id 0, so each new one replaces the previous one. The
        // PendingIntent also uses request code 0 with FLAG_UPDATE_CURRENT, so the same intent to
        // MainActivity is reused.
        Context ctx = AppApplication.getInstance();
        NotificationManager notifyMgr = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setContentTitle("烈火");
            builder.setContentText(content);
            builder.setSmallIcon(R.mipmap.ic_notification);

            builder.setTicker(rollText);
            builder.setWhen(System.currentTimeMillis());
            // auto cancel
            builder.setAutoCancel(true);
            // Sound is added only when the "voice" preference is true, and it defaults to true
            // when the preference was never set.
            if (shouldUseNotificationSound()) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getPackageName() + "/2131099650"));
            }
            // The large icon is decoded on every call and left out if decoding returns null.
            Bitmap defaultBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.app_logo);
            if (defaultBitmap != null) {
                builder.setLargeIcon(defaultBitmap);
            }
            Intent mIntent = new Intent(ctx, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notifyMgr.notify(0, notification);
        }
    }

    private boolean shouldUseNotificationSound() {
        return SPUtils.getBoolean("voice", true);
    }
    /**
     * 返回消息的描述
     * @param msg
     * @return
     */
    public String getMessageEntityDescription(MessageEntity msg){
        // Returned unchanged only when msg is null. Every other path assigns a value, which can be
        // null in the system-reminder branch.
        String result = "错误消息";
        if(msg==null)
        {
            return result;
        }
        // This local holds the text type's number, not msg.getDisplayType(). The chain below
        // branches on the text type first and looks at display type only for types 1 and 100.
        int displayType = msg.getTextType().getNumber();

        if(displayType == 1)
        {
            if(msg.getDisplayType() == 2)
            {
                // Display type 2 is set by createMatchMsg. A text that parses to a null MatchInfo
                // would throw here, because the result is not checked.
                MatchInfo matchInfo = GsonUtils.get().fromJson(msg.getText(), MatchInfo.class);
                result = "已与"+matchInfo.getLike_time()+" 配对";
            }
            else
            {
                result = msg.getText();
            }
        }
        else if(displayType == 2)
        {
            result = "[图片]";
        }
        else if(displayType == 5)
        {
            result = "[位置]";
        }
        else if(displayType == 3)
        {
            result = "[贴图]";
            // Stickers show as "[name]" taken from emoticonName and fall back to the generic
            // sticker label when the text is not JSON or has no such field.
            try {
                JSONObject json = new JSONObject(msg.getText());
                String filename = json.getString("emoticonName");
                result = "["+filename+"]";
            }catch (JSONException e){
            }
        }
        else if(displayType == 4)
        {
            result = "[语音]";
        }
        else if(displayType == 6)
        {
            result = "[收到一份礼物]";
        }
        else if(displayType == 100)//系统提醒
        {
            // The display types checked here are those set by handleSystemMessage: 3 for comments,
            // 4 for operation arrays, 5 and 6 for formatted segments, and 7 for the moment-image
            // label.
            result = null;
            int commentDisplayType=msg.getDisplayType();
            if(commentDisplayType==3)//评论展示
            {
                String msgJson = msg.getText();
                CommentMsg commentMsg = GsonUtils.get().fromJson(msgJson, CommentMsg.class);
                if(commentMsg!=null)
                {
                    result = commentMsg.getComment();
                }
                else {
                    result="你收到一条系统消息";
                }
            }
            else if(commentDisplayType == 4)
            {
                String msgJson = msg.getText();
                try{
                    // Only the first array element's title is used. An empty array leaves the
                    // result null, and a first element that is not a JSONObject throws
                    // ClassCastException, which the JSONException catch does not handle.
                    JSONArray jsonArray = new JSONArray(msgJson);
                    if(jsonArray!=null && jsonArray.length()>0)
                    {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        OperationBaseMsg operationMsg =  GsonUtils.get().fromJson(jsonObject.toString(), OperationBaseMsg.class);
                        if(operationMsg!=null && operationMsg.getTitle()!=null)
                        {
                            result = operationMsg.getTitle();
                        }
                        else {
                            result="你收到一条系统消息";
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    result="你收到一条系统消息";
                }

            }
            else if(commentDisplayType == 5)
            {
                String msgJson = msg.getText();
                // Concatenates segment contents. It yields an empty string, not the fallback
                // message, when the text cannot be parsed.
                result = parserFormatMessage2String(msgJson);
            }
            else if(commentDisplayType == 6)
            {
                String msgJson = msg.getText();
                result = parserFormatMessage2String(msgJson);
            }
            else if(commentDisplayType ==7){
                result="[瞬间图片]";
            }
            else{
                result="你收到一条系统消息";
            }


        }
        else
        {
            result="你收到一条系统消息";
        }
        return result;
    }


    /*****************************************删除某个sessionID*************************************************************/


    /**
     * 从DB中删除一个sessionID
     *
     * @param context
     * @param sessionId
     */
    public void delectSession(Context context, String sessionId) {

        // A null sessionId does nothing. The contact row, unread count, in-memory session and
        // stored messages are removed in that order before broadcast 208 carries the sessionId.
        // The sessionId must parse as a long for deleteMsg.
        if (sessionId != null) {
            RecentContact rcInfo = new RecentContact();
            rcInfo.setUserId(sessionId);
            rcInfo.setOwnerId(SPUtils.Impl.getUid());
            ContactModel modle = new ContactModel(context);
            modle.delete(rcInfo);
            upChatSessionUnReadCount(modle, rcInfo.getUserId(), rcInfo.getOwnerId());
            IMRecentSessionManager.instance().removeSession(rcInfo);
            MsgDBHelper.instance(context).deleteMsg(Long.valueOf(rcInfo.getUserId()));
            notificationPush(208, sessionId);
        }
    }

    /**
     * @Description: 重置某个人的消息未读条数
     * @return：void
     */
    private void upChatSessionUnReadCount(ContactModel modle, String userId, String ownerId){

        // Unlike the public overload, this resets the session manager with false and does so even
        // if the database reset changed nothing.
        modle.resetUnreadNum(userId, ownerId);
        IMRecentSessionManager.instance().resetUnreadMsgCnt(userId, false);
    }


    private String parserFormatMessage2String(String jsonStr){
        // Segments are appended in order and empty contents are skipped, so
        // [{"content":"a"},{"content":""},{"content":"b"}] gives "ab". Any exception, including a
        // null list from a null input, returns whatever was appended before the failure.
        StringBuffer sb = new StringBuffer();
        try{
            Gson gson = GsonUtils.get().getGson();
            List<MessageFormatItem> jsonArr =  gson.fromJson(jsonStr,  new TypeToken<List<MessageFormatItem>>(){}.getType());
            for(int i=0; i < jsonArr.size(); i++ ){
                MessageFormatItem messageItem = jsonArr.get(i);
                String itemStr = messageItem.getContent();
                if(itemStr != null && !itemStr.equals("")){
                    sb.append(itemStr);
                }
            }
        }catch (Exception e){
        }
        return sb.toString();
    }

    public SpannableString parserGiftMessage2SPannable(String jsonStr){
        SpannableString msp = null;
        Gson gson = GsonUtils.get().getGson();
        // No try block here, so malformed JSON throws out of this method. A null or empty list
        // leads to a null return.
        List<MessageFormatItem> jsonArr =  gson.fromJson(jsonStr,  new TypeToken<List<MessageFormatItem>>(){}.getType());

        StringBuffer sb = new StringBuffer();
        ArrayList<MessageFormatItem> points = new ArrayList<MessageFormatItem>();
        if((jsonArr!=null) && (jsonArr.size()>0)){
            for(int i=0; i < jsonArr.size(); i++ ){
                MessageFormatItem messageItem = jsonArr.get(i);
                String itemStr = messageItem.getContent();
                String color = messageItem.getColor();
                if(itemStr != null && !itemStr.equals("")){
                    if(color != null && !color.equals("")){
                        MessageFormatItem point = new MessageFormatItem();
                        // Offsets are taken before appending, so with "Got " then "Rose" colored
                        // ff0000, the span covers 4 to 8 in the final string.
                        point.start = sb.length();
                        point.end = point.start + itemStr.length();
                        point.setColor(color);
                        points.add(point);
                    }
                    sb.append(itemStr);
                }
            }
        }

        if(sb.length()>0){
            // Returns null when no segment had non-empty content. Colored segments with empty
            // content get no span because they are never recorded.
            msp = new SpannableString(sb.toString());
            if(points.size()>0){
                for(int i=0;i<points.size();i++){
                    int start = points.get(i).start;
                    int end = points.get(i).end;

                    // The stored color gets "ff" prepended before conversion, so a six-digit value
                    // such as 00ff00 is passed as ff00ff00.
                    int  color  = FuncUtils.HexStrToRGB("ff"+points.get(i).getColor());
                    msp.setSpan(new ForegroundColorSpan(color), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return msp;
    }


    public SpannableString parserLinkMessage2SPannable(String jsonStr, Context context){
        SpannableString msp = null;
        Gson gson = GsonUtils.get().getGson();
        // Same parsing as the gift variant, with no exception handling.
        List<MessageFormatItem> jsonArr =  gson.fromJson(jsonStr,  new TypeToken<List<MessageFormatItem>>(){}.getType());

        StringBuffer sb = new StringBuffer();
        ArrayList<MessageFormatItem> points = new ArrayList<MessageFormatItem>();
        if((jsonArr!=null) && (jsonArr.size()>0)){
            for(int i=0; i < jsonArr.size(); i++ ){
                MessageFormatItem messageItem = jsonArr.get(i);
                String itemStr = messageItem.getContent();
                String type = messageItem.getType();
                if(itemStr != null && !itemStr.equals("")){
                    if((type != null && !type.equals(""))) {
                        if (type.equals("link")||type.equals("intent")) {
                            // Offsets are written onto the parsed item itself, and that item is
                            // handed to the click span, so the span keeps the url, name and type
                            // it needs for the click.
                            messageItem.start = sb.length();
                            messageItem.end = messageItem.start + itemStr.length();
                            points.add(messageItem);
                        }
                    }
                    sb.append(itemStr);
                }
            }
        }
        if(sb.length()>0){
            msp = new SpannableString(sb.toString());
            if(points.size()>0){
                for(int i=0;i<points.size();i++) {
                    int start = points.get(i).start;
                    int end = points.get(i).end;
                    ClickableSpan clickSpan = new NoLineClickSpan(points.get(i), context);
                    // Each link or intent segment gets both a click span and a red foreground span
                    // over the same range. Plain segments get neither.
                    msp.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(Color.RED), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return msp;
    }




   /**
    * Holds the segment and the Context captured when the span was built; clicks go to
    * processHyperLinkClick with that Context.
    */
   private  class NoLineClickSpan extends ClickableSpan {
        MessageFormatItem item;
        Context mContext;
        public NoLineClickSpan(MessageFormatItem item, Context mContext){
            super();
            this.item = item;
            this.mContext = mContext;
        }
        @Override
        public void updateDrawState(TextPaint ds) {//设置文字颜色
            // Uses the paint's link color and turns underlining on.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            processHyperLinkClick(this.item,mContext);

        }
    }


    private void processHyperLinkClick(MessageFormatItem item, Context context ){
        // Items reach here only from parserLinkMessage2SPannable, where type is "link" or
        // "intent", so getType is non-null. A link without a url falls through to the name-code
        // switch.
        if(item != null){
            if(item.getType().equals("link") && (item.getUrl()!=null))  {
                Uri uri = Uri.parse(item.getUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }else{
                // For intent items the name is a code choosing the activity to open. Codes other
                // than the five below, or an empty name, do nothing.
                String type = item.getName();
                if( type != null && !type.equals("")){
                    switch (type){
                        case "10001":
                            context.startActivity(new Intent(context, UserInfoActivity.class));
                            break;
                        case "10002":
                            context.startActivity(new Intent(context, UserInfoEditActivity.class));
                            break;
                        case "10003":
                            Intent mIntent = new Intent(context,HonorLevelActivity.class);
                            mIntent.putExtra("oid", SPUtils.Impl.getUid());
                            context.startActivity(mIntent);
                            break;
                        case "20001":
                            Intent topup = new Intent(context, TopUpDiamondActivity.class);
                            topup.putExtra("buy_source", 21011);
                            context.startActivity(topup);
                            break;
                        case "20002":
                            Intent vipIn = new Intent(context, VipActivity.class);
                            vipIn.putExtra("vip", 21011);
                            context.startActivity(vipIn);
                            break;
                    }
                }
            }
        }
    }


    /**
     * 直接发送一条打招呼消息
     */
    public void sayHello(Context ct,long toId,String content)
    {
        // A null content throws at trim. Whitespace-only content is skipped so no blank greeting
        // is sent.
        if(!content.trim().equals(""))
        {
            MessageEntity msg = obtainTextMessage(ct,content,General.ETextType.ETT_TEXT,toId);
            IMMessageSendManager.instance().sendText(msg);
            // After sending, the recipient's unread count is reset, and the session manager is
            // updated only if the database row changed.
            upChatSessionUnReadCount(ct,toId);
        }
    }

    /**
     * 创建一条消息实体
     * @param text 消息内容
     * @param type  用于显示的消息类型
     * @param dsId 对方的ID
     * @return
     */
    public MessageEntity obtainTextMessage(Context ct,String text,General.ETextType type,long dsId)
    {
        MessageEntity msg = null;
        // Empty or null text returns null. Otherwise setMsgBaseInfo fills the sender fields, and
        // it also returns null when dsId is 0.
        if (TextUtils.isEmpty(text))
        {
            return msg;
        } else
        {
            msg = new MessageEntity();
            msg.setText(text);
            msg = setMsgBaseInfo(ct,msg,type,dsId);
        }
        return msg;
    }

    /**
     * 设置消息的基类参数
     * @param ct
     * @param msg 消息实体
     * @param type TextType 用于显示的消息类型
     * @param toId 对方的ID
     * @return
     */
    private MessageEntity setMsgBaseInfo(Context ct,MessageEntity msg,General.ETextType type,long toId)
    {
        // A toId of 0 yields null. The stored uid must be numeric, otherwise Long.valueOf throws.
        if (msg == null || toId == 0)
        {
            return null;
        }
        String ownerId = SPUtils.Impl.getUid();
        msg.setIsSend(true);
        long createTime = System.currentTimeMillis();
        msg.setTime(createTime);
        msg.setFromID(Long.valueOf(ownerId));
        msg.setToID(toId);
        msg.setUserID(Long.valueOf(ownerId));
        msg.setChatType(General.EChatType.ECT_NORMAL);
        msg.setTextType(type);
        // Outgoing messages start with state 1 and use the recipient id as the session id.
        msg.setMessageState(1);
        msg.setSessionId(toId);
        int bubble = getBubbleId(ct);
        // The bubble id is stored as its decimal string, e.g. 3 becomes "3".
        msg.setBubble(bubble+"");

        return msg;
    }

    /**
     * 拿自己的消息气泡的id
     * @param ct
     * @return  气泡id
     */

    private int getBubbleId(Context ct){
        // A new BubbleManager is created on each call, and the lookup uses the current uid.
        BubbleManager bubbleManager = new BubbleManager();
        return  bubbleManager.getUserBubble(ct,SPUtils.Impl.getUid());
    }

    /**
     * 设置未读条数为0
     * @param ct
     * @param to_oid 目标ID
     */
    public  void upChatSessionUnReadCount(Context ct,long to_oid)
    {
        // Resets the row keyed by the recipient id as a string. The in-memory count is reset with
        // true only when the database reports at least one row changed.
        ContactModel modle = new ContactModel(ct);
        int suc = modle.resetUnreadNum(to_oid + "", SPUtils.Impl.getUid());
        if (suc > 0) {
            IMRecentSessionManager.instance().resetUnreadMsgCnt(to_oid + "", true);
        }
    }

    /**
     * 从会话列表中随机取一个头像
     * @return
     */
    public String  getRandomHead()
    {
        // Defaults to the user's own face URL. Session and greet lists are merged, so with 3
        // entries the index is 0, 1 or 2, and the chosen contact's avatar may itself be null.
        String head = SPUtils.Impl.getUrlFaceIcon();
        ArrayList<RecentContact> list = new ArrayList<RecentContact>();
        list.addAll(IMRecentSessionManager.instance().getSessionList());
        list.addAll(IMRecentSessionManager.instance().getGreetList());
        if (list != null && list.size() > 0)
        {
            Random random = new Random(System.currentTimeMillis());
            int index = random.nextInt(list.size());
            head = list.get(index).getAvatar();
        }
        return head;
    }
}
