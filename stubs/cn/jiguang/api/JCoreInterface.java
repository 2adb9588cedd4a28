// Stand-in for the JPush core SDK (not served): JCore settings shared by the JPush services; setWakeEnable allows or forbids waking other apps' push services.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    private static final String PREFS = "jpush_sdk";
    private static final String KEY_WAKE_ENABLE = "wake_enable";

    public static void setWakeEnable(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_WAKE_ENABLE, enable).apply();
    }
}
