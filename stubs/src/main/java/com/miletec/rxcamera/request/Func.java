// Stand-in for RxCamera (com.miletec.rxcamera), a camera-device library that is not served: an
// action called back by a camera request (the shutter, for a picture).
package com.miletec.rxcamera.request;

public interface Func {
    void call();
}
