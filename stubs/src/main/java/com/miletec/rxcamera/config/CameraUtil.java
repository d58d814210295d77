// Stand-in for RxCamera (com.miletec.rxcamera), a camera-device library that is not served: maps
// a touch point on the preview into the camera's area space (-1000..1000 on both axes).
package com.miletec.rxcamera.config;

import android.graphics.Point;
import android.graphics.Rect;

public final class CameraUtil {

    private CameraUtil() {
    }

    /** A square of areaSize (camera units) centred on the point, kept inside -1000..1000. */
    public static Rect transferCameraAreaFromOuterSize(Point center, Point outerSize, int areaSize) {
        int cx = outerSize.x <= 0 ? 0 : center.x * 2000 / outerSize.x - 1000;
        int cy = outerSize.y <= 0 ? 0 : center.y * 2000 / outerSize.y - 1000;
        int half = areaSize / 2;
        int left = clamp(cx - half, -1000, 1000 - areaSize);
        int top = clamp(cy - half, -1000, 1000 - areaSize);
        return new Rect(left, top, left + areaSize, top + areaSize);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
