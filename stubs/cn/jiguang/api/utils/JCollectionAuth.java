// Stand-in for the JPush core SDK (not served): records whether the user allowed JPush to collect device data (privacy consent).
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static final String PREFS = "jpush_sdk";
    private static final String KEY_AUTH = "collection_auth";

    public static void setAuth(Context context, boolean auth) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AUTH, auth).apply();
    }
}
