package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Help question list with a red dot per item. Dot states are "1" for unread and "0" for read, and
 * they persist under the "dots" key.
 */
public class HelpAdapter extends BaseAdapter {

    private Context ct;
    /** 问题列表 */
    private final ArrayList<HashMap<String, String>> list;

    private ArrayList<String> dotsList;

    public HelpAdapter(Context ct) {
        this.ct = ct;
        String[] arrs = ct.getResources().getStringArray(R.array.new_comer_list_content);
        list = new ArrayList<HashMap<String, String>>();

        // opt 是否显示新消息
        String dots = SPUtils.getString("dots", "");
        dotsList = new ArrayList<>();
        // With nothing stored, every item starts unread. For three items the built text is
        // "[1,1,1]".
        if (TextUtils.isEmpty(dots)) {
            for (int j = 0; j < arrs.length; j++) {
                if (j == 0) {
                    dots += "[1,";
                } else if (j == arrs.length - 1) {
                    dots += "1]";
                } else {
                    dots += "1,";
                }
                dotsList.add("1");
            }
        } else {
            // The stored value is the list's toString form written by updateRedDot.
            dotsList = FuncUtils.arrToStringList(dots);
        }

        // opt 设置数据
        for (int i = 0; i < arrs.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("text", arrs[i]);
            map.put("dot", dotsList.get(i));
            list.add(map);
        }
    }

    /**
     * Marks item pos as read, saves all states and redraws. pos must be a valid index.
     */
    public void notifyDot(int pos) {
        (list.get(pos)).put("dot", "0");
        dotsList.set(pos, "0");
        updateRedDot();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.activity_newcomer_guide_list_item, null);
            h = new Holder(convertView);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        // INVISIBLE keeps the dot's space, so the row layout does not shift between read and
        // unread.
        if (TextUtils.equals("1", getItem(position).get("dot")))
            h.dotImg.setVisibility(View.VISIBLE);
        else
            h.dotImg.setVisibility(View.INVISIBLE);

        h.titleTv.setText(getItem(position).get("text"));

        return convertView;
    }

    /**
     * 记录已读状态
     */
    private void updateRedDot() {
        SPUtils.putString("dots", dotsList.toString());
    }

    private static class Holder {
        public ImageView dotImg;
        public TextView titleTv;

        public Holder(View v) {
            dotImg = (ImageView) v.findViewById(R.id.dot_img);
            titleTv = (TextView) v.findViewById(R.id.item_text);
        }
    }

}
