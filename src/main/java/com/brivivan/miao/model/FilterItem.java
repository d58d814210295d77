package com.brivivan.miao.model;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** A camera filter and the name shown for it. */
public class FilterItem {
    public final String name;
    public final GPUImageFilter filter;

    public FilterItem(String name, GPUImageFilter filter) {
        this.name = name;
        this.filter = filter;
    }
}
