// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), an OpenGL renderer that is not
// served. Member names are as the app calls them. Nothing is rendered on the GLSurfaceView and the
// filter is not applied; a capture takes a plain picture with the camera it was given, turned and
// mirrored as given, and hands the Bitmap over on the main looper.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class GPUImage {

    /** Gets the captured picture. */
    public interface CaptureListener {
        void onCaptured(Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GPUImageFilter filter;
    private GLSurfaceView surfaceView;
    private Camera camera;
    private int rotation;
    private boolean flipHorizontal;
    private boolean active = true;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        this.surfaceView = view;
    }

    /** Takes the camera whose frames are shown, with their rotation in degrees and mirroring. */
    public void a(Camera camera, int rotation, boolean flipHorizontal) {
        this.camera = camera;
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
    }

    /** Turns showing the camera frames on or off; no picture is taken while off. */
    public void a(boolean active) {
        this.active = active;
    }

    /** Takes a picture; the listener gets it, or nothing when no picture could be taken. */
    public void a(final CaptureListener listener) {
        final Camera current = camera;
        if (!active || current == null || listener == null) {
            return;
        }
        final int degrees = rotation;
        final boolean mirror = flipHorizontal;
        try {
            current.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    Bitmap raw = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (raw == null) {
                        return;
                    }
                    Matrix m = new Matrix();
                    m.postRotate(degrees);
                    if (mirror) {
                        m.postScale(-1, 1);
                    }
                    final Bitmap shot = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), m, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCaptured(shot);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
