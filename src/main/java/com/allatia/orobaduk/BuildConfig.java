package com.allatia.orobaduk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allatia.orobaduk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.3.8";
  public static final int VERSION_CODE = 86;
}
