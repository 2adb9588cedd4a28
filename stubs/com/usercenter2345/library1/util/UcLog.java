// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the SDK's log, on only when the app's config turns it on.
package com.usercenter2345.library1.util;

import android.util.Log;

public class UcLog {

    private static final String TAG = "UserCenter";

    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
