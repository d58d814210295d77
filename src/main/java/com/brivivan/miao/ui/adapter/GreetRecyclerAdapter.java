/*
 * RecyclerView adapter that shows recent contacts as rows with an avatar, a name, an unread
 * indicator and a match-type badge. It has two optional callbacks, one for a click on the whole
 * row and one for the greet button, and each reports the adapter position. Listeners are attached
 * in onBindViewHolder only when a callback is already set, so callbacks set later apply only to
 * rows bound after that. The adapter keeps the caller's list rather than a copy, so changes to
 * that list appear after the usual notify calls.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.RecentContact;

import java.util.List;

public class GreetRecyclerAdapter extends RecyclerView.Adapter<GreetRecyclerAdapter.MyViewHolder> {

    private Context ct;
    private List<RecentContact> datas;

    /**
     * 点击事件回掉
     */
    public interface OnItemClickLitener {
        void onItemClick(int layoutPosition);
    }

    /**
     * Callback for a click on the whole row; stays null until set.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemButtonClickLitener {
        void onItemButtonClick(int layoutPosition);
    }

    /**
     * Callback for a click on the greet button; stays null until set.
     */
    private OnItemButtonClickLitener mOnItemBtClickLitener;

    public void setOnItemButtonClickLitener(OnItemButtonClickLitener mOnItemClickLitener) {
        this.mOnItemBtClickLitener = mOnItemClickLitener;
    }

    public GreetRecyclerAdapter(Context context, List<RecentContact> datas) {
        this.ct = context;
        this.datas = datas;
    }

    /**
     * Looks up the row's child views once, when the holder is created, for reuse on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView head;
        TextView tvName;
        TextView tvNotify;
        ImageView greet, matchType;

        public MyViewHolder(View view) {
            super(view);
            head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvNotify = (TextView) view.findViewById(R.id.message_count_notify);
            greet = (ImageView) view.findViewById(R.id.tv_diamond);
            matchType = (ImageView) view.findViewById(R.id.greet_type);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching: the parent's layout params are applied,
        // while RecyclerView adds the view itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.greet_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 获取数据源
        RecentContact info = datas.get(position);
        // A null entry skips binding entirely, so a reused holder keeps the previous contact's
        // content.
        if (info != null) {
            holder.tvName.setText(info.getName());
            String avatarUrl = info.getAvatar();
            // Uri.parse throws NullPointerException on null, so a missing avatar becomes an empty
            // URI.
            if (avatarUrl == null) {
                avatarUrl = "";
            }
            holder.head.setImageURI(Uri.parse(avatarUrl));
            int unReadCount = info.getUnReadCount();
            // Only whether unread messages exist is shown; the count itself is not displayed.
            if (unReadCount > 0) {
                holder.tvNotify.setVisibility(View.VISIBLE);
            } else {
                holder.tvNotify.setVisibility(View.GONE);
            }
            int matchType = info.getMatchType();
            // 0 hides the badge, 1 and 2 pick different badge images, and any other value leaves
            // the badge as the reused holder had it.
            switch (matchType) {
                case 0:
                    holder.matchType.setVisibility(View.GONE);
                    break;
                case 1:
                    // 超级喜欢图标显示
                    holder.matchType.setVisibility(View.VISIBLE);
                    holder.matchType.setImageResource(R.mipmap.greet_superlike);
                    break;
                case 2:
                    // 双向喜欢图标显示
                    holder.matchType.setVisibility(View.VISIBLE);
                    holder.matchType.setImageResource(R.mipmap.greet_glod);
                    break;
                default:
                    break;
            }

            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                // The listener captures the position passed to this bind, not the holder's current
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(position);
                    }
                });
            }
            // 如果设置了回调，则设置点击事件
            if (mOnItemBtClickLitener != null) {
                holder.greet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemBtClickLitener.onItemButtonClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the caller's list, so it must be non-null.
        return datas.size();
    }
}
