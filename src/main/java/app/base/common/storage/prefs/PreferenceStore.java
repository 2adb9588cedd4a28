/*
 * Provides a process-wide key-value store over one private SharedPreferences file, opened lazily
 * from the context held by AppContextHolder. Getters return their default when the file is not yet
 * available, the key is empty, or the stored value has another type. Setters are dropped silently
 * in the first two cases. migrateCache copies the default preferences file into this one once and
 * can open the file itself from a given context. Writes use apply, so they are visible in memory
 * at once and reach disk asynchronously.
 */
package app.base.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

import app.core.config.context.AppContextHolder;

/**
 * 应用通用的键值存储，基于SharedPreferences
 */
public class PreferenceStore {

    private static final String PREFS_NAME = "weather_preference_store";

    /**
     * Set once migrateCache has copied the old default preferences into this store.
     */
    private static final String KEY_CACHE_MIGRATED = "preference_store_cache_migrated";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed store to
     * other threads.
     */
    private static volatile PreferenceStore instance;

    /**
     * Cached after the first successful lookup; it stays null while no context is known.
     */
    private SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Same store as getInstance().
     */
    public static PreferenceStore getDefault() {
        return getInstance();
    }

    /**
     * Null until the application context is known; reads then give their defaults and writes are
     * dropped.
     */
    private SharedPreferences getPreferences() {
        // Retries the context lookup on each call until one succeeds, so early calls fall back to
        // defaults instead of failing.
        if (preferences == null) {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

    /**
     * Returns null when the preferences are not yet available, and every setter checks for that
     * before writing.
     */
    private SharedPreferences.Editor getEditor() {
        SharedPreferences sp = getPreferences();
        return sp != null ? sp.edit() : null;
    }

    public boolean contains(String key) {
        SharedPreferences sp = getPreferences();
        return sp != null && !TextUtils.isEmpty(key) && sp.contains(key);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.remove(key).apply();
        }
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null && !TextUtils.isEmpty(key)) {
            // A null value is passed straight through; SharedPreferences treats putString with
            // null as removing the key.
            editor.putString(key, value).apply();
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putInt(key, value).apply();
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null && !TextUtils.isEmpty(key)) {
            editor.putLong(key, value).apply();
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 把旧版本默认SharedPreferences里的数据迁移到本存储，只执行一次。
     * Keys already present here keep their value; the old file is left as it is.
     */
    public void migrateCache(Context context) {
        // A null context leaves the store untouched and the flag unset, so a later call can still
        // migrate.
        if (context == null) {
            return;
        }
        // Opening the file from the given context lets migration run before AppContextHolder has a
        // context, and getPreferences then reuses this instance.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Once the flag is set, later calls return here, so values written to the old file
        // afterwards are never copied.
        if (preferences.getBoolean(KEY_CACHE_MIGRATED, false)) {
            return;
        }
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Map<String, ?> entries = old.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Keys already present here are skipped, so a value written to this store before
            // migration wins. For example, old "city"="A" and new "city"="B" leaves "B".
            if (TextUtils.isEmpty(key) || value == null || preferences.contains(key)) {
                continue;
            }
            // String sets and any other value type matched by no branch are not copied.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
        }
        // The flag goes into the same editor as the copied values, so one apply records both.
        editor.putBoolean(KEY_CACHE_MIGRATED, true);
        editor.apply();
    }
}
