/*
 * Binds SelectItem entries to Rows. A null friend is the all-friends row with a placeholder face.
 * Other rows show the friend's alias, falling back to the nickname from uinfo. The badge is reused
 * as a tick that shows only while the item is selected.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivivan.miao.bean.common.SelectItem;

import java.util.List;

/**
 * Friends to pick as recipients; a ticked row shows a mark. A row without a friend is the
 * "all friends" row.
 */
public class FriendListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SelectItem> items;

    public FriendListAdapter(Context context, List<SelectItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelectItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rows row = Rows.of(context, convertView);
        SelectItem item = getItem(position);
        if (item.friend == null) {
            row.setFace(null);
            row.title.setText("全部配对");
        } else {
            String name = item.friend.getAlias();
            // A null or empty alias falls back to the nickname; if uinfo is also missing, the
            // title becomes "".
            if ((name == null || name.length() == 0) && item.friend.getUinfo() != null) {
                name = item.friend.getUinfo().getNickname();
            }
            row.title.setText(name == null ? "" : name);
            row.setFace(item.friend.getUinfo() == null ? null : item.friend.getUinfo().getFace());
        }
        // Cleared because Rows are recycled and may still carry text from an earlier binding.
        row.text.setText("");
        row.badge.setText("✓");
        // Visibility is set on every bind, since a recycled row may still show an earlier
        // selection.
        row.badge.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return row.root;
    }
}
