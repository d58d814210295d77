/*
 * Binds ChatEntry items to the shared Rows layout, reusing a recycled row through its tag. Each
 * row shows the entry's face (a placeholder when it has no info), its name, a one-line summary of
 * the last message followed by its formatted time, and the unread count as a badge.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.utils.ViewUtils;

import java.util.List;

/**
 * The chat list: face, name, the newest message with its time, and the unread count.
 */
public class ChatEntryAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatEntry> entries;

    public ChatEntryAdapter(Context context, List<ChatEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public ChatEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** What a message looks like in one line. */
    static String summary(MsgBean m) {
        if (m == null) {
            return "";
        }
        if (m.getMsg_text() != null && m.getMsg_text().length() > 0) {
            return m.getMsg_text();
        }
        return m.getMsg_img() != null && m.getMsg_img().length() > 0 ? "[图片]" : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rows row = Rows.of(context, convertView);
        ChatEntry e = getItem(position);
        row.setFace(e.getInfo() == null ? null : e.getInfo().getFace());
        row.title.setText(e.getName());
        MsgBean last = e.getLastMessage();
        // With no last message the line is left blank instead of showing a lone time.
        row.text.setText(last == null ? "" : summary(last) + "  " + ViewUtils.formatTime(last.getMsg_make_time()));
        // Rows.setBadge hides the badge when the count is 0 or less.
        row.setBadge(e.getUnreadCount());
        return row.root;
    }
}
