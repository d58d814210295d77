// Stand-in for RxCamera (com.miletec.rxcamera), a camera-device library that is not served: the
// builder of RxCameraConfig.
package com.miletec.rxcamera.config;

import android.graphics.Point;

public class RxCameraConfigChooser {
    boolean faceCamera;
    boolean autoFocus;
    int minFrameRate = -1;
    int maxFrameRate = -1;
    Point previewSize;
    Point pictureSize;
    boolean handleSurfaceEvent;

    private RxCameraConfigChooser() {
    }

    public static RxCameraConfigChooser obtain() {
        return new RxCameraConfigChooser();
    }

    public RxCameraConfigChooser useFrontCamera() {
        faceCamera = true;
        return this;
    }

    public RxCameraConfigChooser useBackCamera() {
        faceCamera = false;
        return this;
    }

    public RxCameraConfigChooser setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public RxCameraConfigChooser setPreferPreviewFrameRate(int min, int max) {
        minFrameRate = min;
        maxFrameRate = max;
        return this;
    }

    public RxCameraConfigChooser setPreferPreviewSize(Point size) {
        previewSize = size;
        return this;
    }

    public RxCameraConfigChooser setPreferPictureSize(Point size) {
        pictureSize = size;
        return this;
    }

    public RxCameraConfigChooser setHandleSurfaceEvent(boolean handle) {
        handleSurfaceEvent = handle;
        return this;
    }

    public RxCameraConfig get() {
        return new RxCameraConfig(this);
    }
}
