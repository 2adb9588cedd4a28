/*
 * Typed get and put helpers over one private preferences file. The application Context is resolved
 * through AppContext on each call, so the helpers start working as soon as that Context exists.
 */
package push.statistic.util;

import app.core.config.util.AppContext;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送统计的本地存储（SharedPreferences "push_sdk_sp"）。应用 Context 还没有时读返回默认值、写不做事。
 */
public class PushSpStore {

    private static final String SP_NAME = "push_sdk_sp";

    private static SharedPreferences getPrefs() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // Re-fetched per call; the platform caches SharedPreferences by name, so this returns the
        // same instance each time.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // apply writes to disk asynchronously and returns at once, while a getString right
            // afterwards already sees the new value in memory.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences prefs = getPrefs();
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
