// Stand-in for OkGo (com.lzy.net:okgo, not served): its log helper, on android.util.Log with the tag "OkGo".
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    private static final String TAG = "OkGo";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) Log.w(TAG, Log.getStackTraceString(t));
    }
}
