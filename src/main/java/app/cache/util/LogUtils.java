package app.cache.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    /**
     * Off by default. Until setDebugEnabled(true), only the empty-message warning is logged.
     */
    public static boolean debugEnabled = false;

    private final static String TAG = "FastH5-";

    public static void logDebug(String msg) {
        // Runs before the debug check, so empty messages are reported even with debugging off.
        checkMessage(msg);
        if (debugEnabled) Log.d(TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        checkMessage(msg);
        if (debugEnabled) Log.d(TAG + tag, msg);
    }


    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logError(String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void checkMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, "msg is null or empty");
        }
    }

    public static void logInfoWithTag(String tag, String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void logInfo(String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }
}
