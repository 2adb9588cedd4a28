/*
 * Singleton whose log switch follows AppContextHolder's debug-build flag, read again on each call
 * rather than cached.
 */
package app.main;

import app.core.config.context.AppContextHolder;

/**
 * 调试开关：可调试的包打开日志
 */
public class DebugConfig {

    private static final DebugConfig INSTANCE = new DebugConfig();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLogEnabled() {
        return AppContextHolder.getInstance().isDebugBuild();
    }
}
