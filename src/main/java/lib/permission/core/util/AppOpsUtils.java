/*
 * Looks up an app-op code by field name through reflection and asks the system whether this app is
 * allowed it; whenever the answer cannot be obtained it reports allowed.
 */
package lib.permission.core.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按 AppOpsManager 中的操作名（如 "OP_POST_NOTIFICATION"）检查本应用是否被允许，4.4 起可用
 */
public class AppOpsUtils {

    public static boolean checkOp(Context context, String opName) {
        // A null context or an API level below 19 counts as allowed without checking.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return true;
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            // 操作码是隐藏字段，按名字反射取值
            Field opField = AppOpsManager.class.getDeclaredField(opName);
            int op = (Integer) opField.get(null);
            Method checkOpNoThrow = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) checkOpNoThrow.invoke(appOps, op, appInfo.uid, context.getPackageName());
            // Only MODE_ALLOWED passes; ignored, errored and default modes all return false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            e.printStackTrace();
            // 取不到时不拦截
            return true;
        }
    }
}
