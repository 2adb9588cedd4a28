/*
 * Compile-time constants giving the detector's application id and marking it as a non-debug
 * release build.
 */
package ipdetector;

public final class IpDetectorBuildConfig {
  public static final String APPLICATION_ID = "com.aliyun.ams.ipdetector";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
