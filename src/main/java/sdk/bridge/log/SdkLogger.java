/*
 * Sends error messages to logcat under one fixed tag, and logs a null message as the text "null".
 */
package sdk.bridge.log;

import android.util.Log;

/**
 * 广告桥接层日志
 */
public final class SdkLogger {

    private static final String TAG = "CloudSdkBridge";

    private SdkLogger() {
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
