/*
 * Static logging gate over android.util.Log: every method drops its message unless
 * setEnabled(true) has been called, and each one prefixes the tag so all entries can be filtered
 * together.
 */
package ipdetector;

import android.util.Log;

public class IpLog {

    private static final String TAG_PREFIX = "IP_";
    /**
     * Starts false, so nothing is logged until setEnabled(true) is called; one flag is shared by
     * all callers in the process.
     */
    private static boolean enabled = false;

    public static void debug(String tag, String message) {
        if (enabled) {
            // The tag "ams.Inet64Util" is written as "IP_ams.Inet64Util"; every method here
            // applies the same prefix.
            Log.d(TAG_PREFIX + tag, message);
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable th) {
        if (enabled) {
            Log.d(TAG_PREFIX + tag, message, th);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable th) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, message, th);
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable th) {
        if (enabled) {
            Log.i(TAG_PREFIX + tag, message, th);
        }
    }

    public static void info(String tag, String message) {
        if(enabled){
            Log.i(TAG_PREFIX + tag, message);
        }
    }

    /**
     * Because the flag is static, the change applies to all later calls from any class.
     */
    public static void setEnabled(boolean enabled) {
        IpLog.enabled = enabled;
    }
}
