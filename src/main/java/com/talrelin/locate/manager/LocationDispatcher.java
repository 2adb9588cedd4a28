/*
 * Runs one location request from start to finish. execute2 reads the LocationOptions set earlier
 * and takes one of three paths: it asks for the location permission group, it starts locating at
 * once, or it fails with code 1. Permission results lead to requestLocation, which starts
 * LocationManager2 with this object as the LocationListener. onLocationSuccess and
 * onLocationFailed then close the flow with a toast, analytics and a LocationResult for the
 * LocationReqCallback. The setters must run before execute2. A single cancelled flag, set by
 * cancelLocationRequest, silences every later callback and toast, while loading dialogs are still
 * dismissed.
 */
package com.talrelin.locate.manager;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.ToastUtils2;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.data.model.area.AreaInfo;
import app.permission.model.PermissionRequest;
import app.permission.ui.model.DialogConfig;
import permission.core.PermissionNames;
import permission.core.callback.ListPermissionListener;
import app.locate.LocationManager2;
import app.locate.result.LocationOptions;
import app.locate.result.LocationResult;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.view.PermissionWarningDialog;
import com.melvinex.core.widget.LoadingDialogToast;
import com.galdetix.epermission.EPermission;
import com.talrelin.locate.LocationListener;
import com.talrelin.locate.R;

import java.util.List;

public class LocationDispatcher implements LocationManager.LocationControl, LocationListener {

    private static final String LOG_TAG = "LocationDispatcher";

    /**
     * Preference key read with default true, so the pre-permission warning stays wanted until the
     * user cancels it once in onWarningCancelClicked.
     */
    private static final String WARN_DIALOG_KEY = "need_show_location_warn_dialog";
    /**
     * Preference key read with default false. It is set to true only when a permission request
     * ends denied with never-ask-again, and shouldShowRetentionDialog exposes it.
     */
    private static final String RETENTION_DIALOG_KEY = "need_show_location_retention_dialog";

    private FragmentActivity activity;
    private LocationOptions locationRequest;
    /**
     * Current loading dialog, or null. showLoadingDialog replaces it, and the success, failure and
     * cancel paths dismiss it.
     */
    private LoadingDialogToast loadingDialog;
    private LocationReqCallback callback;
    // 本次定位业务是否被取消了
    private boolean cancelled = false;

    /**
     * Only gates reportPermissionEvent, so permission analytics are sent just for flows started
     * from the new-user guide.
     */
    private boolean fromNewUserGuide = false;

    public LocationDispatcher(boolean fromNewUserGuide) {
        this.fromNewUserGuide = fromNewUserGuide;
    }

    public void setCallback(LocationReqCallback mLocationReqCallback) {
        this.callback = mLocationReqCallback;
    }

    public void setActivity(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    public void setLocationRequest(LocationOptions locationRequest) {
        this.locationRequest = locationRequest;
    }

    /**
     * dismissAllowingStateLoss does not throw if the host has already saved its state. Nulling the
     * field makes repeated calls no-ops.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
    
    /**
     * Each notify method drops the event once the request is cancelled or when no callback is set,
     * so the caller never hears from a cancelled request.
     */
    private void notifySuccessResult(String tag, AreaInfo areaInfo) {
        if (!cancelled && callback != null) {
            callback.onLocationRequestComplete(LocationResult.success(tag, areaInfo));
        }
    }
    
    private void notifyFailureResult(int reason) {
        if (!cancelled && callback != null) {
            callback.onLocationRequestComplete(LocationResult.failure(reason));
        }
    }

    private void notifyPermissionStart() {
        if (!cancelled && callback != null) {
            callback.onPermissionRequestStart();
        }
    }

    /**
     * The retention flag is written inside the guard, so a denial that arrives after cancellation
     * is not remembered.
     */
    private void notifyPermissionComplete(boolean isGranted, boolean neverAskAgain) {
        if (!cancelled && callback != null) {
            callback.onPermissionRequestComplete(isGranted, neverAskAgain);
            if (!isGranted && neverAskAgain) {
                PreferenceStore.getInstance().saveBoolean(RETENTION_DIALOG_KEY, true);
            }
        }
    }

    /**
     * Decides forceRequest. In strict mode the option's own flag replaces the stored flag;
     * otherwise the two are OR-ed. Example: stored true, strict, option false gives false. Stored
     * false, non-strict, option true gives true.
     */
    private PermissionRequest buildWarningDialogInfo() {
        boolean needShowPreWarningDialog = shouldShowWarnDialog();

        if (locationRequest != null) {
            if (locationRequest.isStrictDealPermissionWarnDialog()) {
                needShowPreWarningDialog = locationRequest.isNeedPermissionWarnDialog();
            } else {
                if (locationRequest.isNeedPermissionWarnDialog()) {
                    needShowPreWarningDialog = true;
                }
            }
        }

        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.showRationale = false;
        permissionRequest.permissions = PermissionNames.PermissionGroups.LOCATION;
        permissionRequest.forceRequest = needShowPreWarningDialog;
        permissionRequest.warningDialog = buildWarningDialog(this::onWarningCancelClicked);
        permissionRequest.dialog = buildPermissionRationale();
        return permissionRequest;
    }

    /**
     * Second-chance dialog text that points the user to the system settings page. Both corner
     * radii are converted from 3 dp to pixels for the current density.
     */
    private DialogConfig buildPermissionRationale() {
        Context context = AppContext.getContext();
        String appName = AppInfo.getAppName(context);

        String title = appName + "需要获取定位权限才可正常使用。";
        String subtitle = "请在“设置-应用-" + appName + "-权限管理”开启";
        String btnLeftStr = "取消";
        String btnRightStr = "确定";

        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.title = title;
        dialogConfig.subtitle = subtitle;
        dialogConfig.cancelText = btnLeftStr;
        dialogConfig.confirmText = btnRightStr;

        dialogConfig.topCornerRadius = DensityUtils.dpToPx(3.0F);
        dialogConfig.bottomCornerRadius = DensityUtils.dpToPx(3.0F);

        dialogConfig.buttonColor = Color.parseColor("#3097fd");
        dialogConfig.textColor = Color.parseColor("#FFFFFF");
        return dialogConfig;
    }

    /**
     * Treats cancelling the warning as a denial without never-ask-again. It stops future warnings,
     * then reports failure code 3 the same way a refused permission request does.
     */
    private void onWarningCancelClicked(View view) {
        Trace.d(LOG_TAG, "Warning Dialog， user click cancel button!");
        saveWarnDialogFlag(false);
        notifyPermissionComplete(false, false);
        showLocateFailureToast(activity, 3);
        notifyFailureResult(3);
        reportPermissionEvent("requestFail", String.valueOf(3));
    }

    /**
     * Wraps a PermissionWarningDialog in a DialogConfig. Only its negative button is wired here,
     * to the given listener.
     */
    private DialogConfig buildWarningDialog(View.OnClickListener onCancelClickListener) {
        Context context = AppContext.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.common_pop_image_location);

        DialogConfig dialogConfig = new DialogConfig();
        PermissionWarningDialog dialog = new PermissionWarningDialog();
        dialog.setTitle("定位权限");
        dialog.setDescription("用于定位您的所在地，提供及时精准的天气数据。");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
        dialog.setIcon(drawable);
        dialog.setNegativeClickListener(onCancelClickListener);

        dialogConfig.dialog = dialog;
        return dialogConfig;
    }

    /**
     * Returns false for a null or empty list. Otherwise it is true only when the list holds
     * ACCESS_FINE_LOCATION and the system no longer offers a rationale for it (never ask again).
     */
    private boolean isLocationPermissionDenied(List<String> permissions) {
        if (!CollectionUtils.isNotEmpty(permissions)) {
            return false;
        }
        return permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && EPermission.runtime(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        .hasPermissionWithoutRationale();
    }

    private static boolean shouldShowWarnDialog() {
        return PreferenceStore.getInstance().getBoolean(WARN_DIALOG_KEY, true);
    }

    /**
     * Public, so callers outside the flow can check whether an earlier run ended in a
     * never-ask-again denial.
     */
    public static boolean shouldShowRetentionDialog() {
        return PreferenceStore.getInstance().getBoolean(RETENTION_DIALOG_KEY, false);
    }

    /**
     * Any earlier dialog is dismissed first, so at most one is tracked. A new one is shown only
     * when the request is not cancelled, an activity is set and toast tips are enabled.
     */
    private void showLoadingDialog() {
        // 取消之前显示的loading dialog
        dismissLoadingDialog();
        if (cancelled || activity == null) {
            return;
        }
        if (locationRequest != null && locationRequest.isShowToastTips()) {
            loadingDialog = ToastUtils2.createLoadingDialog("定位中...");
            loadingDialog.show(activity.getSupportFragmentManager(),"loadingDialog");
        }
    }

    private static void saveWarnDialogFlag(boolean show) {
        PreferenceStore.getInstance().saveBoolean(WARN_DIALOG_KEY, show);
    }

    private void showLocateSuccessToast(Context context) {
        if (cancelled || locationRequest == null) {
            return;
        }
        if (locationRequest.isShowToastTips()) {
            ToastUtils2.showSuccessToast(context, "定位成功");
        }
    }

    /**
     * Code 2 gets a retry-later failure toast. Every other code, including codes 1 and 3 used by
     * this class, gets a prompt to add a city by hand.
     */
    private void showLocateFailureToast(Context context, int errCode) {
        if (cancelled || locationRequest == null) {
            return;
        }
        if (locationRequest.isShowToastTips()) {
            if (errCode == 2) {
                ToastUtils2.showFailureToast(context, "定位失败\n请稍后重试");
            } else {
                ToastUtils2.showWarningToast(context, "请手动添加城市");
            }
        }
    }

    private boolean isPermissionGranted(String... permissions) {
        return EPermission.runtime(AppContext.getContext(), permissions).areAllGranted();
    }

    /**
     * Tells the callback the permission phase has started, then requests the whole location
     * permission group through EPermission on the activity.
     */
    private void requestLocationPermission() {
        if (cancelled) {
            return;
        }
        notifyPermissionStart();
        Trace.d(LOG_TAG, "execute-->startRequestLocation()"
                + " start request location permission");

        EPermission.runtime(activity, PermissionNames.PermissionGroups.LOCATION)
                .request(new ListPermissionListener() {
                    @Override
                    public void onResult(List<String> denied, List<String> granted) {
                        Trace.d(LOG_TAG, "execute-->startRequestLocation()" + " after request location permission fail");
                        notifyPermissionComplete(false, isLocationPermissionDenied(denied));
                        notifyFailureResult(3);
                        reportPermissionEvent("requestFail", String.valueOf(3));
                    }

                    @Override
                    public void onRationale(List<String> rationaled) {
                        notifyPermissionComplete(true, false);
                        Trace.d(LOG_TAG, "execute-->startRequestLocation()"
                                + " " + "after request location permission");
                        requestLocation();
                    }
                });

    }

    /**
     * Results come back later through onLocationSuccess or onLocationFailed, because this object
     * is passed as the listener.
     */
    private void requestLocation() {
        if (cancelled) {
            return;
        }
        showLoadingDialog();
        // The positioning show event depends on the platform statistics switch, while
        // reportPermissionEvent depends only on fromNewUserGuide.
        if (TQPlatform.isStatisticsEnabled()) {
            reportShowEvent("positioning");
        }
        reportPermissionEvent("show", "");

        if (callback != null) {
            callback.onStartLocate();
        }

        if (locationRequest != null) {
            // LocationManager.startLocationFlow copied the mode and device timeout from
            // LocateConfig when a config exists.
            LocationManager2 locationManager = LocationManager2.getInstance(locationRequest.getLocationMode(), locationRequest.getDeviceTimeout());
            // Restricted requests get an overall time limit from getRestrictLocationTime.
            // Unrestricted ones run without one.
            if (locationRequest.isRestrict()) {
                locationManager.executeLocationWithTimeout(this, locationRequest.getRestrictLocationTime());
            } else {
                locationManager.executeLocation(this);
            }
        } else {
            // Without options the flow ends here with code 1. Dismissing first clears any dialog
            // left from an earlier step.
            dismissLoadingDialog();
            showLocateFailureToast(activity, 1);
            notifyFailureResult(1);
            reportPermissionEvent("requestFail", String.valueOf(1));
        }
    }

    /**
     * Entry point, to be called after the setters. Example: requestPermission false with
     * requestLocation true skips the permission step; both false fail at once with code 1.
     */
    public void execute2() {
        Trace.d(LOG_TAG, "LocationDispatcher--> execute()");
        // Reads the field once into a local, so the null check and the branches see the same
        // object.
        LocationOptions locationRequest = this.locationRequest;
        if (locationRequest == null) {
            notifyFailureResult(1);
            return;
        }
        // 1.是否请求定位权限
        if (locationRequest.isRequestPermission()) {
            Trace.d(LOG_TAG, "execute-->startRequestPermission()");
            requestLocationPermission();
        } else if (locationRequest.isRequestLocation()) {
            // 2.是否请求定位服务
            Trace.d(LOG_TAG, "execute-->startRequestLocation()");
            requestLocation();
        } else {
            Trace.d(LOG_TAG, "execute-->directly failed");
            notifyFailureResult(1);
        }
    }

    public void reportShowEvent(String type) {
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("show")
                .setType(type)
                .setPage("addCityPage")
                .setSource("toast");
        AnalyticsTracker.track(eventBuilder);
    }

    /**
     * Does nothing unless the flow came from the new-user guide. The label carries the failure
     * code as text, or is empty.
     */
    public void reportPermissionEvent(String action, String label) {
        if (!fromNewUserGuide) {
            return;
        }
        EventBuilder eventBuilder = new EventBuilder()
                .setAction(action)
                .setType("locationPermission")
                .setPage("locationing")
                .setSource("newUserGuide")
                .setLabel(label);
        AnalyticsTracker.track(eventBuilder, true);
    }

    /**
     * 取消定位
     */
    @Override
    public void cancelLocationRequest() {
        // Only sets the flag. A locate already running in LocationManager2 is not stopped here;
        // its later result is ignored.
        dismissLoadingDialog();
        cancelled = true;
    }

    @Override
    public void onLocationFailed(int errCode) {
        // The dialog is dismissed before the cancel check, so a cancelled flow still clears its
        // loading UI.
        dismissLoadingDialog();
        if (cancelled) {
            return;
        }
        showLocateFailureToast(activity, errCode);
        reportPermissionEvent("requestFail", String.valueOf(errCode));
        notifyFailureResult(errCode);
    }

    @Override
    public void onLocationSuccess(AreaInfo locationData, String tag) {
        Trace.d(LOG_TAG, "onLocationSuccess() called with: " +
                "area = [" + locationData + "], providerName = [" + tag + "]");
        dismissLoadingDialog();
        if (cancelled) {
            return;
        }
        showLocateSuccessToast(activity);
        if (TQPlatform.isStatisticsEnabled()) {
            reportShowEvent("positionsuccess");
        }
        reportPermissionEvent("requestSuccess", "");
        notifySuccessResult(tag, locationData);
    }

    /**
     * Receives the stages of the flow in order: permission start and completion (only when
     * permission is requested), then the start of locating, then the location result. The second
     * argument of onPermissionRequestComplete receives the never-ask-again state from this class.
     */
    public interface LocationReqCallback {

        /**
         * 申请权限开始回调
         */
        void onPermissionRequestStart();

        /**
         * 申请权限结束回调
         *
         * @param isGranted 是否已经授权了
         */
        void onPermissionRequestComplete(boolean isGranted, boolean hasOpenAppDetailSettings);

        /**
         * 开始定位回调
         */
        void onStartLocate();

        /**
         * 定位请求结束回调
         */
        void onLocationRequestComplete(LocationResult locationResult);

    }

}
