/*
 * Thin Log wrappers under one tag, gated by PushConfig.DEBUG; debug and log both write at debug
 * level, and info writes at info level.
 */
package push.statistic.util;

import android.util.Log;

import push.ipc.PushConfig;

/**
 * 推送统计日志，只在 debug 包输出。
 */
public class PushLogger {

    private static final String TAG = "PushStatistic";

    public static void debug(String msg) {
        if (PushConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it is passed to Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (PushConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (PushConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
