// Stand-in for RxCamera (com.miletec.rxcamera), a camera-device library that is not served: the
// data of a taken picture.
package com.miletec.rxcamera;

public class RxCameraData {
    public byte[] cameraData;
}
