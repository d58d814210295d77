// Stand-in for RxCamera (com.miletec.rxcamera), a library driving the camera device, which these
// machines lack. open() always succeeds and the camera counts as open until closeCamera(); binding,
// preview, focus and metering do nothing (the preview stays blank), and a picture request answers
// with a plain picture: one solid colour, the size asked for, as JPEG bytes. Like a camera sensor's
// data it lies in landscape (the longer side across), whichever way round the size was asked.
package com.miletec.rxcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.TextureView;

import com.miletec.rxcamera.config.RxCameraConfig;
import com.miletec.rxcamera.request.Func;

import java.io.ByteArrayOutputStream;
import java.util.List;

import rx.Observable;

public class RxCamera {

    /** The colour of every picture taken. */
    private static final int PICTURE_COLOR = 0xFF607D8B;

    private boolean open;

    private RxCamera() {
    }

    public static Observable<RxCamera> open(Context context, RxCameraConfig config) {
        RxCamera camera = new RxCamera();
        camera.open = true;
        return Observable.just(camera);
    }

    private <T> Observable<T> whenOpen(T value) {
        return open ? Observable.just(value) : RxCamera.<T>closed();
    }

    private static <T> Observable<T> closed() {
        return Observable.error(new IllegalStateException("camera is closed"));
    }

    public boolean isOpenCamera() {
        return open;
    }

    public boolean closeCamera() {
        open = false;
        return true;
    }

    public Observable<RxCamera> bindTexture(TextureView textureView) {
        return whenOpen(this);
    }

    public Observable<RxCamera> startPreview() {
        return whenOpen(this);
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
            return whenOpen(RxCamera.this);
        }

        public Observable<RxCamera> areaMeterAction(List<Camera.Area> areas) {
            return whenOpen(RxCamera.this);
        }
    }

    /** Picture requests. */
    public final class Request {
        public Observable<RxCameraData> takePictureRequest(boolean openFlash, Func shutterAction,
                                                           int width, int height, int format, boolean shutterSound) {
            if (!open) {
                return closed();
            }
            if (shutterAction != null) {
                shutterAction.call();
            }
            Bitmap picture = Bitmap.createBitmap(Math.max(width, height), Math.min(width, height),
                    Bitmap.Config.ARGB_8888);
            picture.eraseColor(PICTURE_COLOR);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            picture.recycle();
            RxCameraData data = new RxCameraData();
            data.cameraData = jpeg.toByteArray();
            return Observable.just(data);
        }
    }
}
