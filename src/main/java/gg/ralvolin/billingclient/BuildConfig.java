package gg.ralvolin.billingclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "gg.ralvolin.billingclient";
  public static final String BUILD_TYPE = "release";
  public static final String BILLING_CLIENT_VERSION_NAME = "3.1";
}
