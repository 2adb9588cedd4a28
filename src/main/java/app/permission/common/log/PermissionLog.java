/*
 * Logs for the permission code under one tag. Debug lines depend on BuildInfo.DEBUG, errors always
 * go out, and String.valueOf turns a null message into the text null.
 */
package app.permission.common.log;

import android.util.Log;

import permission.core.BuildInfo;

/**
 * 权限 SDK 日志：普通日志只在 debug 包输出，错误总是输出。
 */
public class PermissionLog {

    private static final String TAG = "EPermission";

    public static void log(String msg) {
        if (BuildInfo.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
