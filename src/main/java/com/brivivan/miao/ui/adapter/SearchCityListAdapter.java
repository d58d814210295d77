/*
 * Lists the cities of the roaming city search on top of SimpleBaseAdapter, either replacing the
 * whole list or adding one city at a time in mData.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.CityInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;

import java.util.List;

/**
 * Cities found by the roaming city search, shown as "province city".
 */
public class SearchCityListAdapter extends SimpleBaseAdapter<CityInfo> {

    public SearchCityListAdapter(Context context, List<CityInfo> data) {
        super(context, data);
    }

    public void setData(List<CityInfo> list) {
        replaceAll(list);
    }

    /** Adds a city that is not listed yet. */
    public void add(CityInfo city) {
        // Duplicates are judged by CityInfo.equals; a null or already listed city leaves both the
        // list and the view unchanged.
        if (city != null && !mData.contains(city)) {
            mData.add(city);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResId() {
        return R.layout.item_search_city;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, CityInfo item) {
        TextView tv = holder.getView(R.id.tv_search_city);
        // Missing parts count as empty text. "Guangdong" and "Shenzhen" show as "Guangdong
        // Shenzhen"; equal parts such as "Beijing" and "Beijing" show once, and two null parts
        // show as empty.
        String province = item.getProvince() == null ? "" : item.getProvince();
        String city = item.getCity() == null ? "" : item.getCity();
        tv.setText(province.equals(city) ? city : province + " " + city);
    }
}
