package com.drabelix.tvbridge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drabelix.androidtv.hidive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sentaiandroidtv";
  public static final int VERSION_CODE = 1000600;
  public static final String VERSION_NAME = "1.0.6";
}
