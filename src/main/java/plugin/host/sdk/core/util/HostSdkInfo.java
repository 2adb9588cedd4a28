/*
 * Reads host app facts: the version code from AppInfo and the target SDK level from the
 * application context.
 */
package plugin.host.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;

/**
 * 宿主应用信息
 */
public class HostSdkInfo {

    // 宿主版本号（versionCode），版本变化后插件的 OAT 文件需要重建
    public static int getVersion() {
        return AppInfo.getVersionCode();
    }

    public static int getTargetSdkVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            // Before AppContext has a context, or without application info, the target SDK is
            // reported as 0.
            return 0;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? 0 : info.targetSdkVersion;
    }
}
