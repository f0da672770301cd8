package com.belvivo.kloudvpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvivo.kloudvpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skeleton";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.3";
  public static final boolean openvpn3 = false;
}
