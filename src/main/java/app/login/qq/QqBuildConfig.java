/*
 * Fixed constants describing the release build of the QQ login module: debug off, its application
 * id, build type, version code 1 and version name 1.0.
 */
package app.login.qq;

public final class QqBuildConfig {

  // Fields from build type: release
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdetix.login.qq";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.galdetix.login.qq";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.0";
}
