/*
 * Compile-time constants describing this release build: build type, application id, version name
 * and code, an empty flavor, and debugging switched off.
 */
package app.buildinfo.divider;

public final class AppBuildConfig {
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String APPLICATION_ID = "com.yqritc.recyclerviewflexibledivider";

    public static final String VERSION_NAME = "1.4.0";

    public static final int VERSION_CODE = 15;

    public static final boolean DEBUG = false;
}
