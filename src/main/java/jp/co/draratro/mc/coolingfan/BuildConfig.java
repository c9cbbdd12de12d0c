package jp.co.draratro.mc.coolingfan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.draratro.mc.coolingfan";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2515980;
  public static final String VERSION_NAME = "1.3.3.A.1.12";
}
