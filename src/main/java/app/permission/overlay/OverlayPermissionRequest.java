/*
 * Checks and requests the permission to draw over other apps. isGranted joins a platform check
 * with a live test that shows a translucent dialog in an overlay window. It logs each check and
 * its outcome to PermissionPrefs. request reports the current state straight to the listener.
 * createRequest starts an OverlayRequest, and that request's settings step comes back through
 * openSettings.
 */
package app.permission.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.base.common.utils.ActivityUtils;
import app.permission.util.PermissionPrefs;
import permission.core.callback.PermissionListener;
import permission.core.request.SettingsRequester;

public class OverlayPermissionRequest extends SettingsRequester<OverlayRequest> {

    public OverlayPermissionRequest(Context context) {
        super(context);
    }

    /**
     * 判断是否显示遮罩层
     *
     * @return true显示，false不显示
     */
    private boolean canShowDialogOverlay(Context context) {
        // A null context cannot host the test dialog, so it counts as unable to show the overlay.
        if (context == null) return false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 26 and above accept only TYPE_APPLICATION_OVERLAY for app overlays, so on API 25,
        // for example, the dialog gets TYPE_PHONE.
        int windowType = sdkInt >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        dialog.getWindow().setType(windowType);
        try {
            // Showing the dialog is the real probe: if the overlay window is rejected, show throws
            // and the user gets a hint instead.
            dialog.show();
        } catch (Exception e) {
            ActivityUtils.showOverlayHint(context);
            return false;
        } finally {
            // The finally block runs on both paths, so the probe dialog is never left on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    /**
     * 判断是否有悬浮窗口权限
     *
     * @return true允许，false禁止
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission(Context context) {
        // API 23 and above have a public check, while API 18 to 22 compare the reflectively read
        // app-op mode for this package and the calling uid with MODE_ALLOWED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
                int result = (int) method.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached below API 18, or when the reflective call throws, and in both cases the
        // permission is taken as granted.
        return true;
    }


    @Override
    public boolean isGranted() {
        // The check is logged first, then exactly one of recordGranted or recordDenied follows;
        // because of the && short-circuit, the dialog probe runs only after hasOverlayPermission
        // succeeds.
        PermissionPrefs.recordCheck(context);

        // 检查悬浮窗口权限和遮罩层权限
        boolean granted = hasOverlayPermission(context) && canShowDialogOverlay(context);
        if (granted) {
            PermissionPrefs.recordGranted(context);
        } else {
            PermissionPrefs.recordDenied(context);
        }
        return granted;
    }

    /**
     * 请求悬浮窗口权限并回调结果。
     *
     * @param listener 监听器实例，用于回调授权结果。
     */
    @Override
    public void request(PermissionListener listener) {
        // Without a listener, nothing is checked or recorded.
        if (listener == null) {
            return;
        }

        if (isGranted()) {
            // If recording the request throws, onDenied() is called instead of onGranted(), so
            // one listener receives only one callback.
            try {
                PermissionPrefs.recordRequest(context);
            } catch (Exception e) {
                listener.onDenied();
                return;
            }
            listener.onGranted();
        } else {
            // A denial is only recorded and reported here, and the settings screen is reached
            // through the request from createRequest.
            PermissionPrefs.recordSkipped(context);
            listener.onDenied();
        }
    }

    /**
     * 创建并配置OverlayRequest实例
     *
     * @param listener 权限请求的监听器
     * @return OverlayRequest对象
     */
    @Override
    public OverlayRequest createRequest(PermissionListener listener) {
        // The request is given its listener and started with performRequest before it is returned.
        OverlayRequest request = new OverlayRequest(this);
        request.setListener(listener);
        request.performRequest();
        return request;
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        OverlaySettings.openSettings(activity,requestCode);
    }
}
