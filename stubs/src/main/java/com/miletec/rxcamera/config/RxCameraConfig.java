// Stand-in for RxCamera (com.miletec.rxcamera), a camera-device library that is not served: the
// settings a camera is opened with.
package com.miletec.rxcamera.config;

import android.graphics.Point;

public class RxCameraConfig {
    public final boolean isFaceCamera;
    public final boolean isAutoFocus;
    public final int minPreferPreviewFrameRate;
    public final int maxPreferPreviewFrameRate;
    public final Point preferPreviewSize;
    public final Point preferPictureSize;
    public final boolean isHandleSurfaceEvent;

    RxCameraConfig(RxCameraConfigChooser c) {
        isFaceCamera = c.faceCamera;
        isAutoFocus = c.autoFocus;
        minPreferPreviewFrameRate = c.minFrameRate;
        maxPreferPreviewFrameRate = c.maxFrameRate;
        preferPreviewSize = c.previewSize;
        preferPictureSize = c.pictureSize;
        isHandleSurfaceEvent = c.handleSurfaceEvent;
    }
}
