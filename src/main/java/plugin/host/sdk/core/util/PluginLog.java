/*
 * Writes plugin host messages to logcat under one tag at debug or info level.
 */
package plugin.host.sdk.core.util;

import android.util.Log;

/**
 * 插件安装、升级日志
 */
public class PluginLog {

    private static final String TAG = "PluginHost";

    public static void log(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
