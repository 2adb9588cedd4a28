/*
 * Starts an activity from any context and does not let a failure escape.
 */
package app.core.base.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动页面（调用方交来的都是页面 Intent）；非 Activity 的 Context 补上 NEW_TASK，启动失败只打印异常
 */
public class SafeStarter {

    public static void start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Android requires NEW_TASK when starting from a non-activity context; the flag is added
        // to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
