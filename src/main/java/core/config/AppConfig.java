/*
 * Build-time constants: debug switch off, package name and release build type.
 */
package core.config;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.melvinex.core";
    public static final String BUILD_TYPE = "release";
}
