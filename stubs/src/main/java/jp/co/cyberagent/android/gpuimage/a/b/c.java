// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), not served: a camera's facing (a,
// as Camera.CameraInfo.facing) and orientation in degrees (b). Names as the app uses them.
package jp.co.cyberagent.android.gpuimage.a.b;

public class c {
    public int a;
    public int b;
}
