/*
 * Fixed build constants for the locate module: package name, debug off and release build type.
 */
package app.locate;

public final class LocateConfig {
    public static final String packageName = "com.talrelin.locate";
    public static final boolean debug = false;
    public static final String buildType = "release";
}
