package com.brideria.androidlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brideria.androidlib";
  @Deprecated
  public static final String APPLICATION_ID = "com.brideria.androidlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gaiaRecruit";
  public static final int VERSION_CODE = 147;
  public static final String VERSION_NAME = "1.4.7";
  public static final String versionCode = "147";
  public static final String versionName = "1.4.7";
}
