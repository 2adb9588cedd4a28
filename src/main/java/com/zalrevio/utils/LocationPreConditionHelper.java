/*
 * Holds the checks made before locating the user: whether system location is switched on, and a
 * dialog that sends the user to app settings when location permission has been permanently
 * refused. Results come back through a Runnable or ILocationPermissionDialogListener, and both
 * settings pages are opened through PageRouter.startActivitySafely.
 */
package com.zalrevio.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.routing.PageRouter;
import base.core.common.utils.DialogShower;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.LocationServiceDialog;
import com.zalrevio.view.PermissionSettingDialog;

import weather.base.core.utils.GpsSettingsHelper;

/**
 * 定位前的条件检查：系统定位开关、定位权限被永久拒绝后的设置引导
 */
public class LocationPreConditionHelper {

    /**
     * 系统定位开关打开时直接执行 action，否则引导到系统定位设置页
     */
    public static void checkLocationPrecondition(Activity activity, Runnable action) {
        if (activity == null || action == null) {
            return;
        }
        // If GpsSettingsHelper reports location off, the user is sent to the system location
        // settings page and the action is not run.
        GpsSettingsHelper.checkLocationSettings(activity, open -> {
            if (open) {
                action.run();
            } else {
                PageRouter.startActivitySafely(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    /**
     * 定位权限被永久拒绝时，提示去应用设置页开启
     */
    public static void showPermissionDialog(Activity activity, ILocationPermissionDialogListener listener) {
        // A non-FragmentActivity or a finishing activity cannot show the dialog, so the listener
        // gets onRetentionDialogBlocked instead.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            if (listener != null) {
                listener.onRetentionDialogBlocked();
            }
            return;
        }
        PermissionSettingDialog dialog = PermissionManager.createLocationSettingDialog();
        dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View v) {
                // A package URI built from this app's package name opens its own details page in
                // system settings, where permissions can be granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                PageRouter.startActivitySafely(activity, intent);
                dialog.dismissAllowingStateLoss();
                // onDialogDismiss fires for both buttons, but only the positive button dismisses
                // the dialog in this code.
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });
        DialogShower.show(activity, dialog);
    }

    public static void showLocationServiceDialog(Activity activity, LocationServiceDialog.OnClickListener listener) {
        // Creates a new dialog on each call and passes the listener straight through.
        LocationServiceDialog dialog = new LocationServiceDialog();
        dialog.setOnClickListener(listener);
        DialogShower.show(activity, dialog);
    }

    /**
     * onDialogDismiss follows either button of the settings dialog; onRetentionDialogBlocked means
     * the dialog was never shown.
     */
    public interface ILocationPermissionDialogListener {
        void onDialogDismiss();

        void onRetentionDialogBlocked();
    }
}
