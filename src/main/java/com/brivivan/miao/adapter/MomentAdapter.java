package com.brivivan.miao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.bean.http.receiver.MomentListResponse;

import java.util.List;

/**
 * The moments on one person's moment page (fuid): rows as in MomentListAdapter, without
 * repeating that person's face and name. type is the page kind the screen opened.
 */
public class MomentAdapter extends MomentListAdapter {
    private final String fuid;

    public MomentAdapter(Context context, List<MomentListResponse.Moment> moments, MomentItemCallback callback, int type, String fuid) {
        super(context, moments, callback);
        this.fuid = fuid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        Rows row = (Rows) v.getTag();
        boolean own = fuid != null && fuid.equals(getItem(position).getUid());
        row.face.setVisibility(own ? View.GONE : View.VISIBLE);
        row.title.setVisibility(own ? View.GONE : View.VISIBLE);
        return v;
    }
}
