/*
 * Build constants for the push IPC module: application id, release build type, empty flavor,
 * version code 1, version name "1.0", and debug off.
 */
package push.ipc;

public final class PushConfig {
  public static final String APPLICATION_ID = "cn.asus.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
