/*
 * Stores plugin bookkeeping in one private SharedPreferences file, with each key made of a fixed
 * prefix plus the plugin name or the plugin file hash. Per-plugin entries hold the version number,
 * the user-facing version text and an update flag; per-file entries hold the host versionCode
 * recorded for that file, which callers can compare with HostSdkInfo.getVersion. Writes use apply,
 * so they reach disk asynchronously.
 */
package plugin.host.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.config.util.AppContext;

/**
 * 插件版本记录，以及插件 dex 优化时对应的宿主版本记录
 */
public class DexOatHelper {

    private static final String SP_NAME = "plugin_host_sdk";

    private static final String KEY_VERSION = "plugin_version_";
    private static final String KEY_USER_VERSION = "plugin_user_version_";
    private static final String KEY_UPDATE_FLAG = "plugin_update_flag_";
    private static final String KEY_HOST_VERSION = "oat_host_version_";

    public static void setVersion(String pluginName, int version) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // Without an application context the write is skipped silently; the getters then
            // return 0 or an empty string.
            sp.edit().putInt(KEY_VERSION + pluginName, version).apply();
        }
    }

    public static int getVersion(String pluginName) {
        SharedPreferences sp = getPrefs();
        return sp == null ? 0 : sp.getInt(KEY_VERSION + pluginName, 0);
    }

    public static void setUserVersion(String pluginName, String userVersion) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putString(KEY_USER_VERSION + pluginName, userVersion).apply();
        }
    }

    public static String getUserVersion(String pluginName) {
        SharedPreferences sp = getPrefs();
        return sp == null ? "" : sp.getString(KEY_USER_VERSION + pluginName, "");
    }

    // 1 表示已下载新版本，等待安装
    public static void setUpdateFlag(String pluginName, int flag) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putInt(KEY_UPDATE_FLAG + pluginName, flag).apply();
        }
    }

    // 该插件文件上次优化时的宿主版本号，没有记录时为 0
    public static int getSavedVersion(String fileHash) {
        SharedPreferences sp = getPrefs();
        return sp == null ? 0 : sp.getInt(KEY_HOST_VERSION + fileHash, 0);
    }

    // 记下当前宿主版本号
    public static void saveVersion(String fileHash) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putInt(KEY_HOST_VERSION + fileHash, HostSdkInfo.getVersion()).apply();
        }
    }

    // 下载后提前做 dex 优化：优化结果对应当前宿主版本，安装时无需删除
    public static void prepareAot(String fileHash) {
        // Records the current host version for the file hash through saveVersion; no other work is
        // done here.
        saveVersion(fileHash);
    }

    private static SharedPreferences getPrefs() {
        Context context = AppContext.getContext();
        // Returns null before AppContext has a context, which every caller checks for.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
