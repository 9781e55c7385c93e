package cn.dalnevel.xiaomi.family;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.dalnevel.xiaomi.family";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.2.4";
  // Fields from build type: release
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final String MI_PUSH_ID = "YOUR_PUSH_APP_ID";
  public static final boolean isTest = false;
  public static final String BASE_URL = "https://api.example";
}
