/*
 * Holds the arrow and province views of a row together with the adapter it was made for; the two
 * views are filled in after construction.
 */
package com.brivivan.miao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a province row. */
class ProvinceViewHolder {
    final ProvinceAdapter adapter;
    ImageView arrow;
    TextView province;

    ProvinceViewHolder(ProvinceAdapter adapter) {
        this.adapter = adapter;
    }
}
