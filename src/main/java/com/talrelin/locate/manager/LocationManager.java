/*
 * Builds preset LocationOptions and starts location flows. Each flow is driven by a new
 * LocationDispatcher, returned as a LocationControl so the caller can cancel it. startLocationFlow
 * overwrites the location mode and device timeout of the options from LocateConfig before running,
 * so the presets leave those unset. A static listener, kept across calls, receives the permission
 * results passed to notifyPermissionResult.
 */
package com.talrelin.locate.manager;

import app.locate.result.EmptyLocationCallback;
import app.locate.result.LocationOptions;
import app.permission.model.PermissionRequest;

import androidx.fragment.app.FragmentActivity;

import com.talrelin.locate.LocateConfig;
import com.talrelin.locate.LocationHelper;

public class LocationManager {

    public static final String LOG_TAG = LocationManager.class.getSimpleName();

    /**
     * Single static slot. A later setPermissionStatusListener call replaces the earlier listener,
     * and null turns forwarding off.
     */
    private static LocatePermissionStatusListener permissionStatusListener;

    public interface LocationControl {
        /**
         * 取消定位
         */
        void cancelLocationRequest();
    }

    /**
     * Shortcut for flows outside the new-user guide, so permission analytics are not sent.
     */
    public static LocationControl startLocation(FragmentActivity activity, LocationOptions locationOptions, EmptyLocationCallback locationCallback) {
        return startLocationFlow(activity, locationOptions, false, locationCallback);
    }

    /**
     * Toasts on, permission requested, strict warning handling with the warning off, and a
     * time-limited locate.
     */
    public static LocationOptions buildFullRequest() {
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(true);
        locationRequest.setRequestPermission(true);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setStrictDealPermissionWarnDialog(true);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        return locationRequest;
    }

    /**
     * 静默定位，不申请定位权限
     */
    public static LocationOptions buildSilentRequest() {
        // Restrict stays true, so the locate still runs under the time limit.
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(false);
        locationRequest.setRequestPermission(false);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        return locationRequest;
    }

    /**
     * 主动刷新地理位置
     * @param isUserForce 用户点击强制刷新
     */
    public static LocationOptions buildRefreshRequest(boolean isUserForce) {
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(false);
        locationRequest.setRequestPermission(false);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        // Only a user-forced refresh gets the USER_REFRESH timeout. Otherwise the restrict time is
        // whatever LocationOptions holds by default.
        if (isUserForce) {
            locationRequest.setRestrictLocationTime(LocationHelper.LocationScene.USER_REFRESH.getTimeOut());
        }
        return locationRequest;
    }

    /**
     * Same as buildPermissionRequest but without toasts. Warning handling is not strict, so the
     * stored warning flag still applies.
     */
    public static LocationOptions buildCoarseRequest() {
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(false);
        locationRequest.setRequestPermission(true);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        return locationRequest;
    }

    /**
     * Differs from buildCoarseRequest only in strict warning handling, which makes the option's
     * false warning flag override the stored one.
     */
    public static LocationOptions buildLocationOnlyRequest() {
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(false);
        locationRequest.setRequestPermission(true);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setStrictDealPermissionWarnDialog(true);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        return locationRequest;
    }

    /**
     * 申请定位权限
     */
    public static LocationOptions buildPermissionRequest() {
        // Same as buildFullRequest except that warning handling is not strict.
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(true);
        locationRequest.setRequestPermission(true);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(true);
        return locationRequest;
    }

    /**
     * Restrict false makes the dispatcher call executeLocation without a time limit.
     */
    public static LocationOptions buildNoCacheRequest() {
        LocationOptions locationRequest = new LocationOptions();
        locationRequest.setShowToastTips(false);
        locationRequest.setRequestPermission(false);
        locationRequest.setNeedPermissionWarnDialog(false);
        locationRequest.setRequestLocation(true);
        locationRequest.setRestrict(false);
        return locationRequest;
    }

    /**
     * 消息通知，权限申请结果通知
     * @param curRequest 申请成功的权限
     * @param requestFail 申请失败的权限
     */
    public static void notifyPermissionResult(PermissionRequest[] curRequest, PermissionRequest[] requestFail) {
        // Dropped without notice when no listener is registered.
        if (permissionStatusListener != null) {
            permissionStatusListener.onRequestPermissionResult(curRequest, requestFail);
        }
    }
    
    public static LocationControl startLocationFlow(FragmentActivity activity,
                                                    LocationOptions locationOptions,
                                                    boolean fromNewUserGuide,
                                                    EmptyLocationCallback locationCallback) {
        // A new dispatcher for each call, so cancelling one flow leaves the others running.
        LocationDispatcher locationDispatcher = new LocationDispatcher(fromNewUserGuide);
        locationDispatcher.setActivity(activity);
        locationDispatcher.setCallback(locationCallback);
        // The options are changed in place, so the caller's object keeps the config's mode and
        // timeout afterwards.
        if (locationOptions != null) {
            LocateConfig config = LocationHelper.getLocateConfig();
            if (config != null) {
                locationOptions.setLocationMode(config.getLocationMode());
                locationOptions.setDeviceTimeout(config.getOnlyDeviceTimeout());
            }
        }
        locationDispatcher.setLocationRequest(locationOptions);
        // Runs at once up to the permission request or the start of locating. The returned control
        // can then cancel the flow.
        locationDispatcher.execute2();
        return locationDispatcher;
    }

    public static void setPermissionStatusListener(LocatePermissionStatusListener listener) {
        permissionStatusListener = listener;
    }

    public interface LocatePermissionStatusListener {
        /**
         * 申请权限状态通知
         * @param curRequest 申请的权限，申请成功
         * @param requestFail 权限申请失败
         */
        void onRequestPermissionResult(PermissionRequest[] curRequest, PermissionRequest[] requestFail);
    }
    
}
