/*
 * Reads the app's own identity (package id, display label, channel meta-data, version code and
 * name) from a Context and its PackageManager, and joins these into log tags and request
 * parameters. The context-based getters return "" or 0 instead of throwing when the context is
 * null or the package lookup fails, so callers can join the results directly. The no-argument
 * version getters use AppContext.getContext() and fall back to the same "" or 0 when it gives
 * null. The two open-session getters read longs from PreferenceStore and give 0 when nothing was
 * stored.
 */
package app.core.config.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;

/**
 * 应用自身信息：包名、应用名、版本、渠道
 */
public class AppInfo {

    // 渠道号写在 AndroidManifest 的 meta-data 中
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    // 路由 scheme 中使用的应用标识，即 applicationId
    public static String getAppId(Context context) {
        return getPackageName(context);
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // loadLabel resolves the label resource through the package manager; any failure falls
            // to the catch and yields an empty string.
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // GET_META_DATA is required here; without it info.metaData is null and the channel
            // would come back empty.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object channel = metaData.get(CHANNEL_META_KEY);
                if (channel != null) {
                    // String.valueOf keeps non-string values: a numeric manifest value such as
                    // 1001 is held in the Bundle as an Integer and comes back as "1001".
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannelCode(Context context) {
        return getChannel(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for "unknown" when there is no context or the lookup threw.
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCode() {
        return getVersionCode(AppContext.getContext());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersionName(AppContext.getContext());
    }

    // 接口参数 app_version：版本号（versionCode）
    public static String getAppVersion() {
        return String.valueOf(getVersionCode());
    }

    // 接口参数 user_version：用户看到的版本名（versionName）
    public static String getUserVersion() {
        return getVersionName();
    }

    // 日志标签用的应用信息：包名_版本名_版本号_渠道
    public static String getInfo(Context context) {
        // e.g. package "app.demo", version name "1.2.0", code 120 and no channel give
        // "app.demo_1.2.0_120_", with the trailing underscore kept.
        return getPackageName(context) + "_" + getVersionName(context) + "_" + getVersionCode(context)
                + "_" + getChannel(context);
    }

    // 本次开屏时间，启动时由 UserActionUtils.recordOpenTime 写入（ms）
    public static long getCurrentOpenSessionTime(Context context) {
        return PreferenceStore.getInstance().getLong("current_open_time", 0L);
    }

    // 上次开屏时间，首次启动时与本次相同（ms）
    public static long getLastOpenSessionTime(Context context) {
        return PreferenceStore.getInstance().getLong("last_open_time", 0L);
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 request no extra sections, since only versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
