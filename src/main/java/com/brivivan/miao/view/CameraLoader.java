/*
 * Opens a device camera through a CameraTask, configures it and attaches it to a GPUImage. open
 * starts the task only from CLOSED and moves state to OPENING. setUpCamera then receives the
 * opened Camera and releases whatever the loader held before. It picks preview size, focus,
 * format, frame rate and callback buffers, and records success or failure on the application
 * object. Finally it computes a rotation and a flip and passes them with the camera to the
 * GPUImage. close releases the camera and cancels the task only while the application reports
 * itself in the foreground, but it always resets state to CLOSED.
 */
package com.brivivan.miao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.utils.Logger;

import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.a.b.a;

public final class CameraLoader {
    private CameraTask openTask = null;
    GPUImage gpuImage;
    Camera camera;
    int cameraId = 0;
    Context context;
    CameraState state = CameraState.CLOSED;
    a orientationHelper;
    CameraCallback callback;

    public CameraLoader(Context context, GPUImage gpuImage, CameraCallback callback) {
        System.gc();
        this.context = context;
        this.gpuImage = gpuImage;
        this.callback = callback;
        orientationHelper = new a(context);
    }

    /**
     * Calls made in any state other than CLOSED are ignored, so a second open before close does
     * nothing.
     */
    public final void open(int cameraId) {
        if (state == CameraState.CLOSED) {
            state = CameraState.OPENING;
            this.cameraId = cameraId;
            openTask = new CameraTask(this);
            openTask.execute(cameraId);
        }
    }

    // Configures the freshly opened camera and hands it to GPUImage
    static void setUpCamera(CameraLoader loader, Camera camera) {
        // Runs first so that a camera from an earlier open is released and a running task is
        // cancelled before the new camera is stored. It also sets state back to CLOSED.
        loader.close();
        loader.camera = camera;
        try {
            Camera.Parameters parameters = loader.camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // An empty size list yields null here. The resulting exception skips the rest of the
            // try block and marks the camera unavailable.
            Camera.Size previewSize = chooseOptimalPreviewSize(supportedPreviewSizes);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                // Without continuous-picture focus, the first listed mode is used.
                parameters.setFocusMode(supportedFocusModes.get(0));
            }
            if (parameters.getSupportedPreviewFormats().contains(ImageFormat.NV21)) {
                parameters.setPreviewFormat(ImageFormat.NV21);
            }
            List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
            for (int i = 0; i < supportedFpsRanges.size(); i++) {
                int[] range = supportedFpsRanges.get(i);
                // Camera fps ranges are scaled by 1000, so this takes the first listed range whose
                // upper bound reaches 15 fps.
                if (range.length == 2 && range[1] >= 15000) {
                    parameters.setPreviewFpsRange(range[0], range[1]);
                    break;
                }
            }
            loader.camera.setParameters(parameters);
            loader.camera.setDisplayOrientation(90);
            for (int i = 0; i < 5; i++) {
                // Each buffer holds one frame: for 1280×720 in NV21 (12 bits per pixel) that is
                // 1280*720*12/8 = 1,382,400 bytes.
                byte[] buffer = new byte[previewSize.width * previewSize.height
                        * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8];
                loader.camera.addCallbackBuffer(buffer);
            }
            MiaoApplication.getInstance().setCameraAvailable(true);
        } catch (Exception e) {
            MiaoApplication.getInstance().setCameraAvailable(false);
            Logger.getInstance().error("camera:" + e.toString());
        }
        // This part runs even when setup failed, and it needs context to be an Activity.
        Activity activity = (Activity) loader.context;
        int degrees;
        // Maps the display rotation index 0–3 to 0, 90, 180 or 270 degrees.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        jp.co.cyberagent.android.gpuimage.a.b.c cameraInfo = new jp.co.cyberagent.android.gpuimage.a.b.c();
        loader.orientationHelper.a(loader.cameraId, cameraInfo);
        // Example: degrees 90 and cameraInfo.b 270, with cameraInfo.a not 1, give (270 - 90 + 360)
        // % 360 = 180. With cameraInfo.a equal to 1, (90 + 270) % 360 = 0 is used instead.
        int orientation = cameraInfo.a == 1 ? (degrees + cameraInfo.b) % 360 : (cameraInfo.b - degrees + 360) % 360;
        jp.co.cyberagent.android.gpuimage.a.b.c flipInfo = new jp.co.cyberagent.android.gpuimage.a.b.c();
        loader.orientationHelper.a(loader.cameraId, flipInfo);
        boolean flipHorizontal = flipInfo.a == 1;
        loader.gpuImage.a(loader.camera, orientation, flipHorizontal);
    }

    public final void close() {
        // Both release steps are skipped while the application is in the background, leaving the
        // camera and the task as they are.
        if (camera != null && MiaoApplication.getInstance().isForeground()) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (openTask != null && MiaoApplication.getInstance().isForeground()) {
            openTask.cancel(true);
        }
        state = CameraState.CLOSED;
    }

    public static Camera.Size chooseOptimalPreviewSize(List<Camera.Size> choices) {
        if (choices != null && choices.size() > 0) {
            // Sorts the caller's list in place. The first element after sorting is returned when
            // no size qualifies.
            Collections.sort(choices, new PreviewSizeComparator());
            Camera.Size selected = choices.get(0);
            for (Camera.Size size : choices) {
                // Size must be at least 600*600
                if (size.height >= 600 && size.width >= 600) {
                    // Only sizes with height no greater than width compete. A size replaces the
                    // current pick when its height/width ratio is as close to 1 or closer, so the
                    // later size wins a tie. Example: 1280×720 (0.5625) loses to 960×720 (0.75).
                    if (size.height <= size.width) {
                        float selectedRatio = selected.height * 1.0f / selected.width;
                        float sizeRatio = size.height * 1.0f / size.width;
                        if (Math.abs(selectedRatio - 1.0f) >= Math.abs(sizeRatio - 1.0f)) {
                            selected = size;
                        }
                    }
                } else {
                    // The scan stops at the first size under 600 on either side, so sizes after it
                    // in sorted order are never considered.
                    break;
                }
            }
            return selected;
        }
        // Null or empty input returns null.
        return null;
    }
}
