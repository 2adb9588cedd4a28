/*
 * Checks whether the app may draw overlay windows and, when it may not, sends the user to a system
 * settings screen. hasOverlaysPermission picks its check by API level. requestOverlaysPermission
 * calls it first and opens settings only when it returns false, reporting the outcome through the
 * optional callback.
 */
package com.zalrevio.utils.overlays;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限：查询与跳转系统设置申请
 */
public class OverlaysUtils {

    /**
     * 申请结果。系统设置页不回传结果，跳转成功后回调 onNoCallBack，由页面返回时自行查询
     */
    public interface IOverlaysPermissionCallback {

        void onOpenError();

        void onNoCallBack();

        void onResult(boolean granted);
    }

    /**
     * 6.0 起由 Settings.canDrawOverlays 判断，4.3~5.1 查 AppOps（操作码 24，SYSTEM_ALERT_WINDOW），更早的系统默认有权限
     */
    @SuppressLint("NewApi")
    public static boolean hasOverlaysPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow with an int op code is looked up by reflection; any failure here
            // falls through to the return of true below.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Binder.getCallingUid returns this process's own uid when no binder call is in
            // progress.
            int result = (int) method.invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 已有权限时直接回调 onResult(true)；否则打开本应用的悬浮窗权限设置页。callback 可为 null
     */
    public static void requestOverlaysPermission(Activity activity, IOverlaysPermissionCallback callback) {
        if (activity == null) {
            return;
        }
        if (hasOverlaysPermission(activity)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // The package URI scopes the settings screen to this app; before API 23 the app details
        // page opens instead of the overlay screen.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // onResult(false) is never sent from here: a failed start gives onOpenError, a successful
        // one gives onNoCallBack.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onOpenError();
            }
            return;
        }
        if (callback != null) {
            callback.onNoCallBack();
        }
    }
}
