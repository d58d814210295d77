// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), an OpenGL renderer that is not
// served: a filter the renderer would apply to the camera frames. Nothing renders here, so a
// filter changes nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
