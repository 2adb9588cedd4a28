/*
 * Writes startup task messages to logcat at info level under one tag, only while the dispatcher
 * has logging turned on.
 */
package app.appstart.core.util;

import android.util.Log;

import app.startup.dispatcher.AppStartTaskDispatcher;

/**
 * 启动任务日志，仅在调度器开启日志时输出
 */
public class StartupLogger {
    private static final String TAG = "AppStartTask";

    public static void log(String msg) {
        if (AppStartTaskDispatcher.getInstance().isShowLog()) {
            Log.i(TAG, msg);
        }
    }
}
