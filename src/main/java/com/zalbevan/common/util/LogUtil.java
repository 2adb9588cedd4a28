/*
 * Sends log lines to android.util.Log under tags prefixed with "CloudSdk-". The d and i methods
 * print only after setDebug(true), while e always prints. The flag is volatile, so a change made
 * on one thread is seen by log calls on any other.
 */
package com.zalbevan.common.util;

import android.util.Log;

/**
 * 广告中间件日志，debug 关闭时只输出错误日志
 */
public final class LogUtil {

    private static final String PREFIX = "CloudSdk-";

    private static volatile boolean debug = false;

    private LogUtil() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
