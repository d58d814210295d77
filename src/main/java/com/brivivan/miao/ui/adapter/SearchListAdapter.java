/*
 * Shows the recent contacts whose names match a search text. It uses the same row layout and field
 * binding as the chat list, but without the frame image. The full list given to the constructor is
 * kept in allList. The displayed list starts empty and changes only when the Filter from getFilter
 * publishes results. RecentContactFilter keeps contacts whose name contains the query as a
 * case-sensitive substring. publishResults then swaps that result in and calls
 * notifyDataSetChanged, so an empty query shows no rows rather than all of them.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人列表的适配器
 *
 */
public class SearchListAdapter extends BaseAdapter implements Filterable {

    private Context context;

    /**
     * The rows currently shown; empty until the first filter run, then replaced by each published
     * result.
     */
    private List<RecentContact> list = new ArrayList<RecentContact>();
    private List<RecentContact> allList;
    private RecentContactFilter filter;
    
    
    public SearchListAdapter(List<RecentContact> list, Context context){
    	this.allList = list;
    	this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecentContact getItem(int position) {
        // No bounds check, so the position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        // A reused view already carries its holder as a tag, set when it was inflated here.
        if( convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_chat_item, null);
            holder = new ContactViewHolder();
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
            // User id "10000" is shown with the system_message string and a fixed resource image
            // instead of its own name and avatar.
            if(recentContact.getUserId().equals("10000")){
                contactName = context.getString(R.string.system_message);
                holder.avatar.setImageURI(Uri.parse("res:///2130903307"));

            }else {
                contactName = recentContact.getName();
                String avatar = recentContact.getAvatar();
                // A null avatar becomes an empty string, so setImageURI is still called on every
                // bind.
                if(avatar == null){
                    avatar = "";
                }
                holder.avatar.setImageURI(Uri.parse(avatar));
            }
            holder.uname.setText(contactName);

            long msgTime = recentContact.getLasttime();

            //未读消息數 .
            int unreadNum = recentContact.getUnReadCount();

            recentContact.getSessionType();

            // The unread count only controls whether the marker is visible.
            if(unreadNum > 0){
                holder.msgCount.setVisibility(View.VISIBLE);

            }else{
                holder.msgCount.setVisibility(View.GONE);
            }
            //消息状态
            int isSend = recentContact.getSend();
            int msgState = recentContact.getMsgState();

            // The failure icon shows only for sent messages (getSend not 0) in state 4, marked as
            // failed; otherwise it is hidden.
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

            // Types 1 and 2 pick their badge and 0 hides it; other values leave the badge from the
            // recycled row in place.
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
            holder.lastTime.setText(DateUtils.getShowTime(msgTime));

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
    	// The filter is created once and keeps the list reference given to the constructor, so it
    	// searches whatever that list holds at filtering time.
    	if(filter == null)
			filter = new RecentContactFilter(allList);
    	return filter;
    }
    
    private class RecentContactFilter extends Filter{

    	private List<RecentContact> original;
		public RecentContactFilter(List<RecentContact> list) {
			original = list;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<RecentContact> mList = new ArrayList<RecentContact>();
			// A null or empty query yields an empty result, not the full list.
			if(!TextUtils.isEmpty(constraint)){
				for(RecentContact p : original){
					// String.contains is case-sensitive: the query "An" matches "Anna" but not
					// "anna", and contacts with an empty name never match.
					if(!TextUtils.isEmpty(p.getName()) && p.getName().contains(constraint.toString()))
						mList.add(p);
				}
			}
			results.values = mList;
			results.count = mList.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {	
			// The whole displayed list is replaced by the new result before the view is told to
			// redraw.
			list = (List<RecentContact>)results.values;
			notifyDataSetChanged();
		}
    	
    }
    
    public static final class ContactViewHolder {
        public SimpleDraweeView avatar;

        public TextView uname;
        public TextView lastContent;
        public TextView lastTime;
        public TextView msgCount;
        public ImageView msgState;
        public ImageView matchType;
     
    }


}
