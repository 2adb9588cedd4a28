package app.cache.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    /**
     * Off by default. Until setDebugEnabled(true), only the empty-message warning is logged.
     */
    public static boolean debugEnabled = false;

    private final static String TAG = "FastH5-";

    public static void logDebug(String msg) {
        // Runs before the debug check, so empty messages are reported even with debugging off.
        checkMessage(msg);
        if (debugEnabled) Log.d(TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        checkMessage(msg);
        if (debugEnabled) Log.d(TAG + tag, msg);
    }


    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logError(String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void checkMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, "msg is null or empty");
        }
    }

    public static void logInfoWithTag(String tag, String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void logInfo(String msg) {
        checkMessage(msg);
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Logs under TAG + tag. Messages may hold String.format placeholders filled from args.
     */
    public static Printer tag(String tag) {
        return new Printer(TAG + tag);
    }

    public static class Printer {
        private final String tag;

        private Printer(String tag) {
            this.tag = tag;
        }

        public void d(String msg, Object... args) {
            String message = format(msg, args);
            checkMessage(message);
            if (debugEnabled) Log.d(tag, message);
        }

        public void i(String msg, Object... args) {
            String message = format(msg, args);
            checkMessage(message);
            if (debugEnabled) Log.i(tag, message);
        }

        public void warn(String msg, Object... args) {
            String message = format(msg, args);
            checkMessage(message);
            if (debugEnabled) Log.w(tag, message);
        }

        public void e(Throwable t, String msg, Object... args) {
            String message = format(msg, args);
            checkMessage(message);
            if (debugEnabled) Log.e(tag, message, t);
        }

        public void error(Throwable t, String msg, Object... args) {
            e(t, msg, args);
        }

        private static String format(String msg, Object... args) {
            if (msg == null || args == null || args.length == 0) {
                return msg;
            }
            try {
                return String.format(msg, args);
            } catch (Exception e) {
                return msg;
            }
        }
    }
}
