package app.cache.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * Cached on first use, so the context passed to later calls is ignored.
     */
    public static SharedPreferences sharedPreferences;

    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        } else {
            sharedPreferences = context.getSharedPreferences("fastH5_Sdk",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static String getString2(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void putString2(Context context, String key,
                                  String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

}
