/*
 * Writes debug lines to the Android log under one fixed tag, prefixing each with the caller's tag
 * in brackets. Every method does nothing until the static enabled flag is true, and
 * ExposerConfig's constructor sets that flag from its builder.
 */
package app.exposer.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class ExposerLogger {
    public static boolean enabled = false;

    public static void debug(String tag, String string) {
        if (enabled) {
            Log.d("TanxExposerSDK", "[" + tag + "] " + string);
        }
    }

    public static void debugThrowable(String tag, String string, Throwable throwable) {
        if (enabled) {
            Log.d("TanxExposerSDK", "[" + tag + "] " + string, throwable);
        }
    }

    public static void debugMap(String tag, Map<String, Object> map) {
        if (enabled) {
            JSONObject jsonObject = new JSONObject(map);
            Log.d("TanxExposerSDK", "[" + tag + "] " + new JSONObject(map).toString());
        }
    }

    public static void debugArray(String tag, String... strings) {
        if (enabled) {
            Log.d("TanxExposerSDK", buildMessage(tag, strings));
        }
    }

    private static String buildMessage(String tag, String... strings) {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(tag).append("] ");
        // The pieces are joined with no separator, and null or empty pieces are skipped; for
        // example, debugArray("T", "a", null, "b") logs "[T] ab".
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                builder.append(str);
            }
        }
        return builder.toString();
    }

}
