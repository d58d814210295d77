/*
 * Builds the rows of a recent-chat list from RecentContact entries. Each row can show an avatar,
 * an optional frame image, the name, the last message, a time, an unread marker, a failed-send
 * icon and a match-type badge. getView inflates recent_chat_item only when there is no view to
 * reuse, keeps the child views in a ContactViewHolder stored as the view's tag, and fills them
 * from getItem. The adapter stores the caller's list reference, not a copy of its own.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.utils.DateUtils;

import java.util.List;

/**
 * 聊天会话界面的 adapter
 */
public class RecentChatAdapter extends BaseAdapter {

	private Context context;
    private List<RecentContact> recentSessionList;
    private LayoutInflater mInflater = null;

    public RecentChatAdapter( Context context,List<RecentContact> recentSessionList) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recentSessionList = recentSessionList;
    }

    @Override
    public int getCount() {
        return recentSessionList.size();
    }

    @Override
    public RecentContact getItem(int position) {
        // Returns null for an out-of-range position or a missing list; getView then leaves the
        // row's views as they were.
        if( position < 0
                || recentSessionList == null
                || position >= recentSessionList.size()) {
            return null;
        }
        return recentSessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions get -1; otherwise the position doubles as the id.
        if (position >= recentSessionList.size() || position < 0) {
            return -1;
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        // A reused view already carries its holder as a tag, set when it was inflated here.
        if( convertView == null && mInflater != null) {
            convertView = mInflater.inflate(R.layout.recent_chat_item, null);
            holder = new ContactViewHolder();
            holder.frame = (SimpleDraweeView)convertView.findViewById(R.id.contact_bg);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.contact_head);
            holder.uname = (TextView)convertView.findViewById(R.id.contact_name);
            holder.lastContent = (TextView)convertView.findViewById(R.id.message_body);
            holder.lastTime = (TextView)convertView.findViewById(R.id.contact_time);
            holder.msgCount = (TextView)convertView.findViewById(R.id.message_count_notify);
            holder.msgState = (ImageView)convertView.findViewById(R.id.message_state);
            holder.matchType = (ImageView)convertView.findViewById(R.id.contact_match_type);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder)convertView.getTag();
        }

        RecentContact recentContact = getItem(position);
        if( recentContact != null) {
            //显示最后一条消息
            String body = recentContact.getLastContent();

            holder.lastContent.setText(body);

            // 联系人昵称
            String contactName;
            // The contact with user id "10000" gets the system_message string and a fixed resource
            // image instead of its own name and avatar; getUserId must not return null.
            if(recentContact.getUserId().equals("10000")){
                contactName = context.getString(R.string.system_message);
                holder.avatar.setImageURI(Uri.parse("res:///2130903307"));

            }else {
                contactName = recentContact.getName();
                String avatar = recentContact.getAvatar();
                // A null avatar is passed on as an empty string, so setImageURI is still called on
                // every bind.
                if(avatar == null){
                    avatar = "";
                }
                holder.avatar.setImageURI(Uri.parse(avatar));
            }
            holder.uname.setText(contactName);
            long msgTime = recentContact.getLasttime();

            //未读消息数
            int unreadNum = recentContact.getUnReadCount();

            recentContact.getSessionType();

            String skin = recentContact.getSkin();

            // The count only controls whether the unread marker is visible.
            if(unreadNum > 0){
                holder.msgCount.setVisibility(View.VISIBLE);

            }else{
                holder.msgCount.setVisibility(View.GONE);
            }
            //消息状态
            int isSend = recentContact.getSend();
            int msgState = recentContact.getMsgState();

            // The failure icon appears only for messages this side sent (getSend not 0) whose
            // state is 4, the state marked as failed; every other case hides it.
            if(isSend == 0){
                holder.msgState.setVisibility(View.GONE);
            } else {
                if (msgState == 4) {
                    //fail
                    holder.msgState.setVisibility(View.VISIBLE);
                    holder.msgState.setImageResource(R.mipmap.chat_msg_fail);
                } else {
                    holder.msgState.setVisibility(View.GONE);
                }

            }

            int matchType = recentContact.getMatchType();

            // Type 0 hides the badge and types 1 and 2 pick their icons; any other value leaves
            // the badge as the recycled row had it.
            switch (matchType) {
                case 0:
                    holder.matchType.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.matchType.setVisibility(View.VISIBLE);
                    holder.matchType.setImageResource(R.mipmap.chat_superlike_match);
                    break;
                case 2:
                    holder.matchType.setVisibility(View.VISIBLE);
                    holder.matchType.setImageResource(R.mipmap.chat_glod_match);
                    break;
                default:
                    break;
            }

            //显示skin
            if (skin != null){
                holder.frame.setVisibility(View.VISIBLE);
                holder.frame.setImageURI(Uri.parse(skin));
            }else {
                holder.frame.setVisibility(View.GONE);
            }

            // The stored last-message time is formatted for display by DateUtils.getShowTime.
            holder.lastTime.setText(DateUtils.getShowTime(msgTime));

        }

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    public static final class ContactViewHolder {
    	public SimpleDraweeView frame;
        public SimpleDraweeView avatar;
        public TextView uname;
        public TextView lastContent;
        public TextView lastTime;
        public TextView msgCount;
        public ImageView msgState;
        public ImageView matchType;
    }


}
