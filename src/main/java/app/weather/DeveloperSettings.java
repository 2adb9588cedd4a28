/*
 * Reads two developer switches from PreferenceStore, each false when the key was never written.
 * Nothing is cached here, so every call goes to the store.
 */
package app.weather;

import app.base.common.storage.prefs.PreferenceStore;

/**
 * 开发者选项开关
 */
public class DeveloperSettings {
    private static final String KEY_LOCATION_TOAST = "developer_location_toast";
    private static final String KEY_DEBUG_MODE = "developer_debug_mode";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DeveloperSettings instance;

    public static DeveloperSettings getInstance() {
        if (instance == null) {
            synchronized (DeveloperSettings.class) {
                if (instance == null) {
                    instance = new DeveloperSettings();
                }
            }
        }
        return instance;
    }

    public boolean isLocationToastEnabled() {
        return PreferenceStore.getInstance().getBoolean(KEY_LOCATION_TOAST, false);
    }

    public boolean isDebugModeEnabled() {
        return PreferenceStore.getInstance().getBoolean(KEY_DEBUG_MODE, false);
    }
}
