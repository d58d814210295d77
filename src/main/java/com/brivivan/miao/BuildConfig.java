package com.brivivan.miao;

/**
 * 自动生成的配置文件,不要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivivan.miao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shop11";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "5.2.1";
}
