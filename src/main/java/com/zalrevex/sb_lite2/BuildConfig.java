package com.zalrevex.sb_lite2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrevex.droplets.gplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gplay";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
