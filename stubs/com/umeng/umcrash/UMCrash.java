// Stand-in for the Umeng crash SDK (not served): it catches crashes and uploads them with the app's callback text; here a Java crash is written to logcat with that text and then handed on to the handler that was there before.
package com.umeng.umcrash;

import android.os.Bundle;
import android.util.Log;

public class UMCrash {

    private static final String TAG = "UMCrash";

    private static volatile Bundle config = new Bundle();
    private static volatile UMCrashCallback callback;
    private static boolean handlerInstalled;

    /**
     * enableJavaLog decides whether Java crashes are caught.
     */
    public static synchronized void initConfig(Bundle bundle) {
        config = bundle == null ? new Bundle() : bundle;
        if (config.getBoolean("enableJavaLog", true) && !handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    UMCrashCallback current = callback;
                    String extra = null;
                    try {
                        extra = current == null ? null : current.onCallback();
                    } catch (Throwable ignore) {
                    }
                    Log.e(TAG, "crash, extra:" + extra, throwable);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    public static void registerUMCrashCallback(UMCrashCallback crashCallback) {
        callback = crashCallback;
    }
}
