/*
 * States held in CameraLoader.state; open proceeds only from CLOSED.
 */
package com.brivivan.miao.view;

public enum CameraState {
    CLOSED,
    OPENING,
    OPENED
}
