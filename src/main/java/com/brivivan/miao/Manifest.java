package com.brivivan.miao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds permission name strings declared by the app, used when checking permissions.
   */
  public static final class permission {
    /**
     * 用于推送
     */
    public static final String MIPUSH_RECEIVE = "com.brivivan.miao.permission.MIPUSH_RECEIVE";
  }
}
