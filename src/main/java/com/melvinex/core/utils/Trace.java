/*
 * Routes every public logging call to one of six primitives: v, d, i, w and the two e forms. These
 * print through android.util.Log only when the debug flag is on, and with it off every call does
 * nothing. The remaining methods are aliases that fix a level and, in the one-argument forms, also
 * fix the tag.
 */
package com.melvinex.core.utils;

import android.util.Log;

import core.config.AppConfig;

/**
 * 日志工具：所有输出经 android.util.Log，仅在 debug 开关打开时打印。
 */
public class Trace {

    private static final String TAG = "Trace";
    private static final String TAG_LAUNCH = "Launch";
    private static final String TAG_RECORD = "Record";
    private static final String TAG_CONFIG = "Config";

    /**
     * Copied once when the class loads, so the flag cannot change for the rest of the process.
     */
    private static final boolean DEBUG = AppConfig.DEBUG;

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * The one-argument forms log under the fixed tag "Trace".
     */
    public static void warn(String msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * log writes at debug level, while print below writes at info level and printError at error
     * level.
     */
    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        w(tag, msg);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }

    public static void print(String msg) {
        i(TAG, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void printError(String msg) {
        e(TAG, msg);
    }

    // 启动耗时、页面生命周期、配置更新各用固定 tag，便于过滤
    public static void launch(String msg) {
        i(TAG_LAUNCH, msg);
    }

    public static void record(String msg) {
        i(TAG_RECORD, msg);
    }

    public static void config(String msg) {
        i(TAG_CONFIG, msg);
    }
}
