/*
 * Binds moments to Rows. Each row shows the author's face and nickname, then content, address and
 * time in one text, and the picture on the right. Tapping the row hands the moment to the
 * MomentItemCallback. Tapping the picture starts BrowserPictureActivity with the moment's details
 * as extras. A null list counts as empty.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivivan.miao.activity.BrowserPictureActivity;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;

import java.util.List;

/**
 * Moments of a tab: author, text, place and time, the picture; tapping a row replies to it,
 * tapping the picture opens it large.
 */
public class MomentListAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<MomentListResponse.Moment> moments;
    protected final MomentItemCallback callback;

    public MomentListAdapter(Context context, List<MomentListResponse.Moment> moments, MomentItemCallback callback) {
        this.context = context;
        this.moments = moments;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return moments == null ? 0 : moments.size();
    }

    @Override
    public MomentListResponse.Moment getItem(int position) {
        return moments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the moment's id as the item id, so the id follows the moment rather than its
        // position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rows row = Rows.of(context, convertView);
        final MomentListResponse.Moment m = getItem(position);
        row.setFace(m.getFace());
        row.title.setText(m.getNickname() == null ? "" : m.getNickname());
        String place = m.getAddress() == null ? "" : m.getAddress() + "  ";
        // The time is in seconds and is multiplied by 1000 for formatTime, so 1500000000 becomes
        // 1500000000000 ms. The newline follows the content only when there is content, and the
        // address with its two spaces appears only when present.
        row.text.setText((m.getContent() == null ? "" : m.getContent() + "\n") + place + ViewUtils.formatTime(m.getTime() * 1000L));
        row.setPicture(m.getImg());
        // Listeners are set again on every bind because the row may be recycled. The final m
        // captured here keeps the clicks pointing at this position's moment.
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReply(m);
                }
            }
        });
        row.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicture(m);
            }
        });
        return row.root;
    }

    /** The picture large, with its author, place, time and text (BrowserPictureActivity). */
    private void openPicture(MomentListResponse.Moment m) {
        // A missing or empty face becomes "" rather than a bare host.
        String face = m.getFace() == null || m.getFace().length() == 0 ? "" : ApiUrls.IMAGE_HOST + m.getFace();
        // The image path gets the host prefix unless it already starts with http. The time is
        // narrowed to int and the id is sent as a string.
        context.startActivity(new Intent(context, BrowserPictureActivity.class)
                .putExtra("M_UID", m.getUid())
                .putExtra("IMGURI", m.getImg().startsWith("http") ? m.getImg() : ApiUrls.IMAGE_HOST + m.getImg())
                .putExtra("FACE", face)
                .putExtra("NICKNAME", m.getNickname())
                .putExtra("ADDRESS", m.getAddress())
                .putExtra("LATLNG", m.getLatlng())
                .putExtra("UTIMELINE", (int) m.getTime())
                .putExtra("TEXT", m.getContent())
                .putExtra("MOMENT_ID", String.valueOf(m.getId())));
    }
}
