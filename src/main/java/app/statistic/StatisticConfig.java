/*
 * Fixed build constants for the statistic module: package name, debug off and release build type.
 */
package app.statistic;

public final class StatisticConfig {
    public static final String packageName = "com.talrelin.core.statistic";
    public static final boolean debug = false;
    public static final String buildType = "release";
}
