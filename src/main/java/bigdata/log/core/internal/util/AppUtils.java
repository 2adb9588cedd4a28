/*
 * Restarts the app from its launcher activity in a new task.
 */
package bigdata.log.core.internal.util;

import android.content.Context;
import android.content.Intent;

/**
 * 应用相关工具
 */
public class AppUtils {

    /**
     * 以新任务重新打开应用的启动页；没有启动页时不做事
     */
    public static void launchApp(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed because the context may not be an activity, and CLEAR_TASK removes
        // the app's existing task before the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
