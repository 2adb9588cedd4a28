package lifecycle;

import android.util.Log;

/**
 * SDK 日志开关，debug 为 true 时才输出
 */
public class LogConfig {

    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
