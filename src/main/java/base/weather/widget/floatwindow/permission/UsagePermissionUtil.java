/*
 * Reports whether the app holds the usage-stats app op, which the floating window uses to tell if
 * the home screen is showing. It answers false for a null context, a missing AppOpsManager or any
 * exception while checking.
 */
package base.weather.widget.floatwindow.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * “使用情况访问”权限：有了才能判断当前是否在桌面，悬浮窗据此只在桌面上显示
 */
public class UsagePermissionUtil {

    @SuppressWarnings("deprecation")
    public static boolean hasUsagePermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            // Android 10 and later use unsafeCheckOpNoThrow and older versions use checkOpNoThrow,
            // both for this app's own uid and package.
            int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                    : appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED
            // all give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
