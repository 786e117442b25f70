package com.pritenia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taofeifei.sddriver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hcdline";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "3.41.11";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
  public static final String BUILD_CHANNEL = "line";
  public static final String CODEPUSH_KEY = "YOUR_CODEPUSH_DEPLOYMENT_KEY";
}
