package com.brivivan.miao.view;

/** Direction a PullScrollView is being pulled in. */
public enum GlobalLayoutHelper {
    NORMAL, UP, DOWN
}
