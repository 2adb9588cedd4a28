/*
 * Reads and writes the desktop float window's settings and records in the PreferenceStore
 * singleton, one preference key per value. It also exposes the asset names of two permission-guide
 * voice clips. Boolean switches supply their defaults on read. The sound switch, click record,
 * last window type, unlock time and quiet-period start have getters only. isRainOpen and
 * isAlertOpen are aliases, and the store is looked up again on each call.
 */
package lib.app.service.floatwindow.config;

import app.base.common.storage.prefs.PreferenceStore;

/**
 * 桌面悬浮窗的开关和记录
 */
public class FloatWindowConfig {

    /**
     * These keys link to values already stored; renaming one leaves old values unread, and the
     * read falls back to its default.
     */
    private static final String KEY_FLOAT_WINDOW_ENABLED = "float_window_enabled";
    private static final String KEY_RAIN_ENABLED = "float_window_rain_enabled";
    private static final String KEY_WARNING_ENABLED = "float_window_warning_enabled";
    private static final String KEY_HOME_SHOW_ENABLED = "float_window_home_show_enabled";
    private static final String KEY_SOUND_ENABLED = "float_window_sound_enabled";
    private static final String KEY_VIEW_CLICK_RECORD = "float_window_view_click_record";
    private static final String KEY_LAST_VIEW_WINDOW_TYPE = "float_window_last_view_window_type";
    private static final String KEY_LAST_SCREEN_UNLOCK_TIMESTAMP = "float_window_last_screen_unlock_timestamp";
    private static final String KEY_QUIET_PERIOD_START = "float_window_quiet_period_start";

    /**
     * 申请悬浮窗权限时播放的引导语音（assets）
     */
    private static final String TOP_POPUP_PATH = "float_window_overlay_permission_guide.mp3";

    /**
     * 申请使用情况访问权限时播放的引导语音（assets）
     */
    private static final String BOTTOM_POPUP_PATH = "float_window_usage_permission_guide.mp3";

    private static PreferenceStore store() {
        // The singleton is fetched on each call instead of being cached in this class.
        return PreferenceStore.getInstance();
    }

    /**
     * 悬浮窗总开关，默认打开，是否展示还取决于悬浮窗权限
     */
    public static boolean isFloatWindowOn() {
        // Default true means the switch reads as on until a value is saved.
        return store().getBoolean(KEY_FLOAT_WINDOW_ENABLED, true);
    }

    public static void saveFloatWindowEnabled(boolean enabled) {
        store().saveBoolean(KEY_FLOAT_WINDOW_ENABLED, enabled);
    }

    /**
     * 降雨提醒，默认打开
     */
    public static boolean isRainEnabled() {
        return store().getBoolean(KEY_RAIN_ENABLED, true);
    }

    public static boolean isRainOpen() {
        // Alias of isRainEnabled; both read the same key.
        return isRainEnabled();
    }

    public static void saveRainEnabled(boolean enabled) {
        store().saveBoolean(KEY_RAIN_ENABLED, enabled);
    }

    /**
     * 预警提醒，默认打开
     */
    public static boolean isWarningEnabled() {
        return store().getBoolean(KEY_WARNING_ENABLED, true);
    }

    public static boolean isAlertOpen() {
        // Alias of isWarningEnabled; both read the same key.
        return isWarningEnabled();
    }

    public static void saveWarningEnabled(boolean enabled) {
        store().saveBoolean(KEY_WARNING_ENABLED, enabled);
    }

    /**
     * 仅在桌面展示，需要使用情况访问权限，默认关闭
     */
    public static boolean isHomeShowEnabled() {
        // Defaults to false, unlike the rain and warning switches.
        return store().getBoolean(KEY_HOME_SHOW_ENABLED, false);
    }

    public static void saveHomeShowEnabled(boolean enabled) {
        store().saveBoolean(KEY_HOME_SHOW_ENABLED, enabled);
    }

    /**
     * 悬浮窗声音，默认关闭
     */
    public static boolean isSoundEnabled() {
        // This class has no setter for it; only code writing the same key changes it.
        return store().getBoolean(KEY_SOUND_ENABLED, false);
    }

    public static String getViewClickRecord() {
        // "" when nothing is recorded; the stored format is not interpreted here.
        return store().getString(KEY_VIEW_CLICK_RECORD, "");
    }

    public static String getLastViewWindowType() {
        return store().getString(KEY_LAST_VIEW_WINDOW_TYPE, "");
    }

    /**
     * 上次解锁屏幕的时间，0 表示没有记录
     */
    public static long getLastScreenUnlockTimestamp() {
        return store().getLong(KEY_LAST_SCREEN_UNLOCK_TIMESTAMP, 0L);
    }

    /**
     * 权限引导静默期的开始时间，0 表示没有记录
     */
    public static long getQuietPeriodStart() {
        return store().getLong(KEY_QUIET_PERIOD_START, 0L);
    }

    public static String getTopPopupPath() {
        // An asset name relative to the assets root, not a file system path.
        return TOP_POPUP_PATH;
    }

    public static String getBottomPopupPath() {
        return BOTTOM_POPUP_PATH;
    }
}
