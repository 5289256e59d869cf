package com.jd.jrapp.library.log;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jd.jrapp.library.log";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 149;
  public static final String VERSION_NAME = "1.1.0.10-SNAPSHOT";
  public static final boolean ENABLED = false;
}
