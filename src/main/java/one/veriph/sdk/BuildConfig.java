package one.veriph.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "one.veriph.sdk";

  public static final String BUILD_TYPE = "release";

  public static final String API_BASE_URL = "https://service.sdk-vendor.example/sdk-api/phone-verification/";

  public static final String VERIPH_ONE_SDK_VERSION = "1.0.10-kotlin1_9";
}
