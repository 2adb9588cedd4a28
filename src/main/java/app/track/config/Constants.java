/*
 * Compile-time flags and identifiers shared by the tracking code; DEBUG is off here.
 */
package app.track.config;

/**
 * 常量统一下
 *
 */

public final class Constants {
    // 是否开启dev模式
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String ONLY_ID_PACKAGE = "com.tanx.onlyid";


}
