// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), not served: fills c with a camera's
// facing and orientation from the platform. Names as the app uses them.
package jp.co.cyberagent.android.gpuimage.a.b;

import android.content.Context;
import android.hardware.Camera;

public class a {

    public a(Context context) {
    }

    public void a(int cameraId, c info) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, ci);
        } catch (RuntimeException e) {
            // no such camera: back facing, 0 degrees
        }
        info.a = ci.facing;
        info.b = ci.orientation;
    }
}
