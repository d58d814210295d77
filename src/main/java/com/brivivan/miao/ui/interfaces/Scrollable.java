/*
 * Contract for views that read and set vertical scroll, report to ObservableScrollViewCallbacks
 * and accept an interception ViewGroup.
 */
package com.brivivan.miao.ui.interfaces;

import android.view.ViewGroup;

public interface Scrollable {
    int getCurrentScrollY();

    void scrollVerticallyTo(int scrollY);

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
