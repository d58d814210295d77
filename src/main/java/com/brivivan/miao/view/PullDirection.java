package com.brivivan.miao.view;

/** Direction a PullScrollView is being pulled in. */
public enum PullDirection {
    NORMAL, UP, DOWN
}
