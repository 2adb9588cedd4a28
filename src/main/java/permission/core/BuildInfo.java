package permission.core;

/**
 * These are compile-time constants, so callers inline their values; changing one needs those
 * callers rebuilt.
 */
public final class BuildInfo {

  /**
   * Whether the build type is debug
   */
  public static final boolean DEBUG = false;
  /**
   * The Android Application ID
   */
  public static final String APPLICATION_ID = "com.galdetix.epermission";
  /**
   * The build type
   */
  public static final String BUILD_TYPE = "release";
  /**
   * The build flavor
   */
  public static final String FLAVOR = "";
  /**
   * The version name
   */
  public static final String VERSION_NAME = "2.4.6";
  /**
   * The version code
   */
  public static final int VERSION_CODE = 20406;
}
