/*
 * Compile-time build constants for the library: package and application id, release build type,
 * empty flavor, version code and name, and debug off.
 */
package jcore.config;

public final class JCoreConfig {
  /**
   * Deprecated alias that holds the same value as APPLICATION_ID.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "cn.jcore.client.android";
  public static final String APPLICATION_ID = "cn.jcore.client.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.8.4";
  public static final boolean DEBUG = false;
}
