package com.alsavio.fitnessfamily;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsavio.fitnessfamily.GreatButtPro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GreatButtPro";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.9.1";
  public static final Boolean IS_INSTALLED_FROM_AMAZON_STORE = false;
  public static final boolean IS_GREAT = true;
  public static final boolean IS_RUN = false;
  public static final boolean IS_STRENGTH = false;
  public static final boolean UNLOCK_ALL = false;
  public static final String APP_NAME = "Great Butt pro";
  public static final int USER_VOICE_TOPIC_ID = 129109;
}
