/*
 * Fixed constants describing the release build of the WeChat login module: debug off, its
 * application id, build type, version code 1 and version name 1.0.
 */
package app.login.wechat;

public final class WechatBuildConfig {

  // Fields from build type: release
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdetix.login.wechat";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.galdetix.login.wechat";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.0";
}
