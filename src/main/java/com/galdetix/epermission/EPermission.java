/*
 * Acts as the entry point of the permission SDK: each public method first records the Application
 * from the Context it receives, then passes the work to PermissionRequest or PermissionFlow.
 * getApplication returns the Application from the latest such call and falls back to AppContext
 * when none has been recorded.
 */
package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;
import app.permission.request.PermissionRequest;
import permission.core.PermissionFlow;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;

/**
 * 权限 SDK 入口：运行时权限的检查与申请、带说明弹窗的批量申请和隐私弹窗判断
 */
public class EPermission {

    /**
     * Set by attach and overwritten by every later call whose context resolves to an Application.
     */
    private static Application sApplication;

    /**
     * SDK 存储用的 Application，取自最近一次调用传入的 Context，没有时用应用全局 Context
     */
    public static Application getApplication() {
        if (sApplication == null) {
            // Nothing is recorded if AppContext returns null, and the result is then null.
            attach(AppContext.getContext());
        }
        return sApplication;
    }

    private static void attach(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // The application context is preferred; a context that is itself an Application is the
        // fallback, and any other context leaves the stored value unchanged.
        if (appContext instanceof Application) {
            sApplication = (Application) appContext;
        } else if (context instanceof Application) {
            sApplication = (Application) context;
        }
    }

    /**
     * 一组运行时权限的检查与申请
     */
    public static PermissionRequest runtime(Context context, String... permissions) {
        attach(context);
        return new PermissionRequest(context, permissions);
    }

    /**
     * 是否已授予全部权限
     */
    public static boolean checkPermission(Context context, String... permissions) {
        attach(context);
        return PermissionFlow.hasAllPermissions(context, permissions);
    }

    /**
     * 检查权限，把已授予和未授予的权限交给回调
     */
    public static void checkPermission(Context context, IPermissionCheckCallback callback, String... permissions) {
        attach(context);
        PermissionFlow.checkPermissions(context, callback, permissions);
    }

    /**
     * 批量申请多组权限，被拒绝的组按配置弹出说明弹窗或去设置弹窗，结束后回调
     */
    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback,
                                         app.permission.model.PermissionRequest... requests) {
        attach(activity);
        PermissionFlow.requestPermissions(activity, callback, requests);
    }

    /**
     * 是否还需要先展示隐私弹窗（用户尚未同意隐私政策）
     */
    public static boolean checkPrivacyDialogIfNeed(Context context, PrivacyConfig privacyConfig) {
        attach(context);
        // Returns the PermissionFlow decision on whether the privacy dialog should still be shown
        // for this config.
        return PermissionFlow.shouldShowPrivacy(context, privacyConfig);
    }
}
