package com.sydara.newtalk.teacher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.sydara.newtalk.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Yingyongbao";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "1.2.1";
}
