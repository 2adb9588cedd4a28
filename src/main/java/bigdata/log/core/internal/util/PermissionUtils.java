/*
 * Checks whether the current process has been granted a permission.
 */
package bigdata.log.core.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

/**
 * 权限检查
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        try {
            // The check uses this process's own pid and uid; a null context, an empty name or any
            // thrown error counts as not granted.
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }
}
