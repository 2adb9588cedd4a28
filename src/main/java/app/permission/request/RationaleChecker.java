/*
 * Checks permissions in two layers. isGranted asks for the system grant state through
 * ContextCompat. isGrantedWithRationale first requires that grant and then reads the matching
 * AppOps mode. Before 6.0, both report granted.
 */
package app.permission.request;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * 权限检查：isGranted 只看系统的授权状态；isGrantedWithRationale 还要求对应的 AppOps 没有被关闭
 * （部分国产系统授权后仍会在 AppOps 中拦截）
 */
public class RationaleChecker {

    public static boolean isGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isGrantedWithRationale(Context context, String permission) {
        if (!isGranted(context, permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            // A permission with no AppOps operation has nothing more to check, so it counts as
            // granted.
            String op = AppOpsManager.permissionToOp(permission);
            if (TextUtils.isEmpty(op)) {
                return true;
            }
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return true;
            }
            // checkOpNoThrow returns a mode instead of throwing. Only IGNORED and ERRORED count as
            // denied, so ALLOWED, DEFAULT and any other mode pass.
            int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
            return mode != AppOpsManager.MODE_IGNORED && mode != AppOpsManager.MODE_ERRORED;
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }
}
