/*
 * Compile-time constants for the startup module's release build; the deprecated legacy application
 * id holds the same string as APPLICATION_ID, so code still reading it sees an identical value.
 */
package app.buildinfo.startup;

public final class StartupBuildConfig {
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String APPLICATION_ID = "com.wxy.appstartfaster";

    /**
     * @deprecated Use {@link #APPLICATION_ID} instead.
     */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.wxy.appstartfaster";

    public static final String VERSION_NAME = "1.0";

    public static final int VERSION_CODE = 1;

    public static final boolean DEBUG = false;
}
