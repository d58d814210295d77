package com.brivivan.miao.model;

import android.content.Context;

import com.brivivan.miao.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera filters the chat and group camera cycle through; the chosen one is kept under
 * KEY_FILTER_INDEX.
 */
public class GPUFilterModel {
    private static final String[] NAMES = {"原图", "清新", "暖阳", "复古", "黑白"};
    private static GPUFilterModel instance;
    private final List<FilterItem> filters = new ArrayList<FilterItem>();
    private int current;

    public static synchronized void init() {
        instance = new GPUFilterModel();
    }

    public static synchronized GPUFilterModel getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    private GPUFilterModel() {
        for (String n : NAMES) {
            filters.add(new FilterItem(n, new GPUImageFilter()));
        }
        current = PrefsManager.getInstance().getInt("KEY_FILTER_INDEX");
        if (current < 0 || current >= filters.size()) {
            current = 0;
        }
    }

    public int getCurrentIndex() {
        return current;
    }

    /** The filter at index, or null outside the list. */
    public FilterItem getFilter(Context context, int index) {
        return index >= 0 && index < filters.size() ? filters.get(index) : null;
    }

    /** Moves to the next filter (after the last comes the first) and keeps the choice. */
    public FilterItem nextFilter(Context context) {
        current = (current + 1) % filters.size();
        PrefsManager.getInstance().putInt("KEY_FILTER_INDEX", current);
        return filters.get(current);
    }
}
