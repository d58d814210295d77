/*
 * Weakly keyed map from each view to the single owner it was last bound to; it answers which live
 * views belong to a given owner.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表行里的进度控件与其当前绑定的条目；控件弱引用，行复用后只属于最后绑定的条目。
 */
final class BoundViews<V, O> {
    private final Map<V, O> owners = new WeakHashMap<V, O>();

    void bind(V view, O owner) {
        if (view != null) {
            owners.put(view, owner);
        }
    }

    /**
     * Scans every entry and matches owners by reference, not equals, so a copy of an owner finds
     * nothing; returns a new list, empty when nothing matches.
     */
    List<V> of(O owner) {
        List<V> views = new ArrayList<V>();
        for (Map.Entry<V, O> e : owners.entrySet()) {
            if (e.getValue() == owner && e.getKey() != null) {
                views.add(e.getKey());
            }
        }
        return views;
    }
}
