package app.log.bigdata.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galdetix.env.EnvSwitcher;

import app.core.config.util.AppContext;

/**
 * 日志 SDK 配置：上报地址（设置了 env.server 时指向本地服务），到达上报的间隔（清单 meta-data
 * LOG2345_ARRIVE_INTERVAL_HOURS），游客模式下不做到达上报
 */
public class SdkConfig {

    private static final String LOG_SERVER = "https://log.bigdata.example";
    private static final String UPLOAD_PATH = "/log/upload";
    private static final String META_ARRIVE_INTERVAL_HOURS = "LOG2345_ARRIVE_INTERVAL_HOURS";

    private static volatile boolean tourist;

    public static String getUploadUrl() {
        return EnvSwitcher.serverUrl(LOG_SERVER) + UPLOAD_PATH;
    }

    public static int getArriveIntervalHours(int defHours) {
        Context context = AppContext.getContext();
        if (context == null) {
            return defHours;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int hours = info.metaData == null ? 0 : info.metaData.getInt(META_ARRIVE_INTERVAL_HOURS, 0);
            return hours > 0 ? hours : defHours;
        } catch (Exception e) {
            return defHours;
        }
    }

    public static boolean isArriveEnabled() {
        return !tourist;
    }

    public static boolean isTourist() {
        return tourist;
    }

    public static void setTourist(boolean enable) {
        tourist = enable;
    }
}
