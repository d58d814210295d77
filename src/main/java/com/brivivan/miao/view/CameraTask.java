package com.brivivan.miao.view;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Opens a camera off the main thread for a CameraLoader, then sets it up and tells the loader's
 * callback whether it opened.
 */
class CameraTask extends AsyncTask<Integer, Void, Camera> {
    private final CameraLoader loader;
    private Exception failure;

    CameraTask(CameraLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Camera doInBackground(Integer... ids) {
        try {
            return Camera.open(ids[0]);
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Camera camera) {
        if (camera == null) {
            loader.state = CameraState.CLOSED;
            if (loader.callback != null) {
                loader.callback.onCameraFailed(new IOException("camera open failed", failure));
            }
            return;
        }
        CameraLoader.setUpCamera(loader, camera);
        loader.state = CameraState.OPENED;
        if (loader.callback != null) {
            loader.callback.onCameraOpened(camera);
        }
    }

    @Override
    protected void onCancelled(Camera camera) {
        if (camera != null) {
            camera.release();
        }
    }
}
