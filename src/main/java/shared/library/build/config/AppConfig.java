/*
 * Compile-time build constants for the shared library: application id, release build type, empty
 * flavor, version code 1, version name "1.0", and debug disabled.
 */
package shared.library.build.config;

public final class AppConfig {
  public static final String APPLICATION_ID = "android.carbs.cn.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
