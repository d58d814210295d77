package com.brivivan.miao.view;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders preview sizes from the largest area down. */
class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        long pa = (long) a.width * a.height;
        long pb = (long) b.width * b.height;
        return pa == pb ? 0 : (pa > pb ? -1 : 1);
    }
}
