package com.brivivan.miao.view;

import android.view.View;

/** A header row of a MyGridView: its view, the data getItem returns for it, and if it is clickable. */
public class HeaderViewInfo {
    public View view;
    public Object data;
    public boolean isSelectable;
}
