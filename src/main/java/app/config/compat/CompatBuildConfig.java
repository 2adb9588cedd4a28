/*
 * Compile-time release settings for the compat build: debug off, release type, and the compatible
 * package name.
 */
package app.config.compat;

/**
 * Compat 编译环境配置参数
 */
public final class CompatBuildConfig {

    public static final boolean isDebug = false;
    public static final String buildType = "release";
    public static final String compatiblePackage = "com.zalrevio.compatible";
}
