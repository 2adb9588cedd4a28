/*
 * Provides one main-looper Handler, made at class load, for posting to the UI thread.
 */
package app.weather;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局共用的主线程 Handler
 */
public class MainHandlerHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
