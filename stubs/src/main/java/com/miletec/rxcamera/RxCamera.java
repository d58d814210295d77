// Stand-in for RxCamera (com.miletec.rxcamera), a library driving the camera device, which is not
// served. No camera is driven here: open() reports through onError that no camera is available,
// and an RxCamera never counts as open, so its actions and requests report the same.
package com.miletec.rxcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import com.miletec.rxcamera.config.RxCameraConfig;
import com.miletec.rxcamera.request.Func;

import java.util.List;

import rx.Observable;

public class RxCamera {

    private RxCamera() {
    }

    public static Observable<RxCamera> open(Context context, RxCameraConfig config) {
        return unavailable();
    }

    private static <T> Observable<T> unavailable() {
        return Observable.error(new IllegalStateException("no camera device available"));
    }

    public boolean isOpenCamera() {
        return false;
    }

    public boolean closeCamera() {
        return true;
    }

    public Observable<RxCamera> bindTexture(TextureView textureView) {
        return unavailable();
    }

    public Observable<RxCamera> startPreview() {
        return unavailable();
    }

    public Action action() {
        return new Action();
    }

    public Request request() {
        return new Request();
    }

    /** Focus and metering actions. */
    public final class Action {
        public Observable<RxCamera> areaFocusAction(List<Camera.Area> areas) {
            return unavailable();
        }

        public Observable<RxCamera> areaMeterAction(List<Camera.Area> areas) {
            return unavailable();
        }
    }

    /** Picture requests. */
    public final class Request {
        public Observable<RxCameraData> takePictureRequest(boolean openFlash, Func shutterAction,
                                                           int width, int height, int format, boolean shutterSound) {
            return unavailable();
        }
    }
}
