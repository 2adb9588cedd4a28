/*
 * Gives a Handler bound to the main Looper, created on first use, and a run helper that executes
 * work on the main thread. getHandler uses double-checked locking on a volatile field, so
 * concurrent first calls still build only one Handler.
 */
package com.zalbevan.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，广告回调都经它切回主线程
 */
public final class MainHandler {

    private static volatile Handler handler;

    private MainHandler() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * 已在主线程时立即执行，否则投递到主线程
     */
    public static void run(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the task runs synchronously and finishes before run returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
}
