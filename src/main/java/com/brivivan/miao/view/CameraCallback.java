package com.brivivan.miao.view;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * What CameraLoader tells its screen: the preview surface exists, the camera opened, or opening
 * failed.
 */
public interface CameraCallback {
    void onSurfaceCreated(SurfaceView surfaceView);

    void onCameraOpened(Camera camera);

    void onCameraFailed(IOException ex);
}
