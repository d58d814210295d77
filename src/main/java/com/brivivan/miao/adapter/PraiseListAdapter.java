/*
 * Binds each praise entry to Rows, showing the person's face, name, a fixed praise text with the
 * time, and the picture of the praised moment. The picture is looked up in the moments map by the
 * entry's mid. A null map or a mid that is not in it leaves the picture hidden.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivivan.miao.bean.http.receiver.PraiseListResponse;
import com.brivivan.miao.utils.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * Who praised which moment: face, name (bold while unseen), time, and the moment's picture.
 */
public class PraiseListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PraiseListResponse.PraisePersion> persons;
    private final Map<Integer, PraiseListResponse.PraiseMoment> moments;

    public PraiseListAdapter(Context context, List<PraiseListResponse.PraisePersion> persons,
                             Map<Integer, PraiseListResponse.PraiseMoment> moments) {
        this.context = context;
        this.persons = persons;
        this.moments = moments;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public PraiseListResponse.PraisePersion getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rows row = Rows.of(context, convertView);
        PraiseListResponse.PraisePersion p = getItem(position);
        row.setFace(p.getFace());
        row.title.setText(p.getNickname() == null ? "" : p.getNickname());
        // isread 0 means unseen and is shown bold; any other value is normal. The typeface is set
        // on every bind because rows are recycled.
        row.title.setTypeface(null, p.getIsread() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        // The praise time is in seconds and is multiplied by 1000 for formatTime.
        row.text.setText("赞了你的此刻  " + ViewUtils.formatTime(p.getTime() * 1000L));
        PraiseListResponse.PraiseMoment m = moments == null ? null : moments.get(p.getMid());
        row.setPicture(m == null ? null : m.getImg());
        return row.root;
    }
}
