package com.beldelin.kl.launcher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cabala.ggplay.lontw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tw";
  public static final int VERSION_CODE = 1719219997;
  public static final String VERSION_NAME = "1.21.24062401";
}
