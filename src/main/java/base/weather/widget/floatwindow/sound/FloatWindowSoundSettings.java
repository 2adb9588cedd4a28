/*
 * Holds the floating window's sound switch and the path of the guide audio. Reads and the audio
 * path go through FloatWindowConfig, while writes go straight to PreferenceStore under the key
 * below.
 */
package base.weather.widget.floatwindow.sound;

import app.base.common.storage.prefs.PreferenceStore;
import lib.app.service.floatwindow.config.FloatWindowConfig;

/**
 * 悬浮窗声音开关（与 FloatWindowConfig 读的是同一个设置），以及引导语音
 */
public class FloatWindowSoundSettings {

    /**
     * 与 FloatWindowConfig 的声音开关同一个键
     */
    private static final String KEY_SOUND_ENABLED = "float_window_sound_enabled";

    public static boolean isSoundEnabled() {
        // The getter does not read KEY_SOUND_ENABLED itself, so a change to either this key or
        // FloatWindowConfig's lookup must be made on both sides.
        return FloatWindowConfig.isSoundEnabled();
    }

    public static void setSoundEnabled(boolean enabled) {
        PreferenceStore.getInstance().saveBoolean(KEY_SOUND_ENABLED, enabled);
    }

    /**
     * 引导开启“使用情况访问”权限的语音（assets）
     */
    public static String getUsageGuideAudio() {
        // Returns the same path that FloatWindowConfig gives for its bottom popup audio.
        return FloatWindowConfig.getBottomPopupPath();
    }
}
