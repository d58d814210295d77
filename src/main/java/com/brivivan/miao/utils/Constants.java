package com.brivivan.miao.utils;

/**
 * 全局常量与运行时的共享值。
 */
public class Constants {
    /** 注册流程开始的时间（毫秒） */
    public static long startTime;
}
