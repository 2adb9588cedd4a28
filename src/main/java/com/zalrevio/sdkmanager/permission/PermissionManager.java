/*
 * Static helpers around the EPermission library: checking and requesting the location and storage
 * permission groups, showing the privacy-policy guide, and building the prompts shown when
 * permissions are missing. A storage request hands EPermission a PermissionRequest that carries a
 * warning-dialog config. The grouped result is then turned into flat string lists, plus a
 * never-ask flag, for a PermissionStorageCallback. The public static flags and the cached location
 * result are process-wide state that callers read and write directly.
 */
package com.zalrevio.sdkmanager.permission;

import app.core.config.context.AppContextHolder;
import app.core.common.utils.CollectionUtils;
import app.core.config.utils.AppInfo;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import base.core.common.utils.DialogShower;
import permission.core.PermissionNames;
import app.permission.model.PermissionRequest;
import app.permission.ui.model.DialogConfig;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvinex.core.utils.Trace;
import com.melvinex.core.view.PermissionWarningDialog;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.zalrevio.R;
import com.zalrevio.privacy.IPolicyClickListener;
import com.zalrevio.privacy.PolicyGuideFragment;
import com.zalrevio.view.PermissionSettingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 权限相关的管理类
 */
public class PermissionManager {

    /**
     * 隐私政策弹窗是否展示过
     */
    public static boolean policyGuideShown = false;

    public static boolean guideEnabled = true;

    /**
     * Tri-state cache: null until checkLocationPermission first runs, then its most recent answer.
     */
    private static Boolean locationPermissionGranted = null;


    /**
     * Concatenates each item's permissions array in order and keeps duplicates; for example, {A,B}
     * and {B} give [A,B,B]. Null or empty input yields a new empty mutable list.
     */
    private static List<String> flattenPermissions(PermissionRequest[] permissionItems) {
        if (permissionItems == null || permissionItems.length == 0) {
            return new ArrayList<>();
        }

        List<String> list = new ArrayList<>();
        for (PermissionRequest item : permissionItems) {
            list.addAll(Arrays.asList(item.permissions));
        }

        return list;
    }

    /**
     * Raw-typed public wrapper over flattenPermissions; the elements are the permission name
     * strings.
     */
    public static List toPermissionList(PermissionRequest[] permissionItems) {
        return flattenPermissions(permissionItems);
    }

    /**
     * 创建定位权限设置的提示框
     */
    public static PermissionSettingDialog createLocationSettingDialog() {
        // The app name is looked up again on each call, so the text always matches the current
        // holder context.
        String title = AppInfo.getAppName(AppContextHolder.getContext()) + "需要获取定位权限才可正常使用。";
        String content = "请在“设置-应用-" + AppInfo.getAppName(AppContextHolder.getContext()) + "-权限管理”开启";
        PermissionSettingDialog dialog = new PermissionSettingDialog();
        dialog.setSubTitleText(title);
        dialog.setContentText(content);
        dialog.setPositiveText("确定");
        dialog.setNegativeTest("取消");
        // Marked non-cancelable, so the dialog is meant to be closed only through its two buttons.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 创建存储权限的警告弹窗配置
     */
    private static DialogConfig createStorageWarningDialog(final View.OnClickListener cancelListener) {
        String title = AppInfo.getAppName(AppContextHolder.getContext()) + "需要获取存储权限才可正常使用。";
        String content = "获取权限后，" + AppInfo.getAppName(AppContextHolder.getContext()) + "不会读取您的个人信息，请在“权限管理“中设置开启。";
        Drawable imageDraw = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.common_pop_image_location);

        DialogConfig dialogConfig = new DialogConfig();
        PermissionWarningDialog dialog = new PermissionWarningDialog();
        dialog.setWarningTitle(title);
        dialog.setWarningContent(content);
        dialog.setPositiveText("立即设置");
        dialog.setNegativeButtonText("暂不设置");
        dialog.setWarningImage(imageDraw);
        dialog.setOnWarningCancelListener(cancelListener);

        dialogConfig.dialog = dialog;

        return dialogConfig;
    }

    /**
     * Also updates locationPermissionGranted. hasLocationPermission instead goes through
     * runtime(...).areAllGranted and leaves the cache untouched.
     */
    public static boolean checkLocationPermission() {
        locationPermissionGranted = EPermission.checkPermission(AppContextHolder.getContext(), PermissionNames.PermissionGroups.LOCATION);
        return locationPermissionGranted;
    }

    public static void requestLocationPermission(FragmentActivity fragmentActivity, int requestCode) {
        // No callback is registered, so the caller has to match the outcome by requestCode.
        EPermission.runtime(fragmentActivity, PermissionNames.PermissionGroups.LOCATION).request(fragmentActivity, requestCode);
    }

    public static boolean hasLocationPermission() {
        return hasPermissions(PermissionNames.PermissionGroups.LOCATION);
    }

    /**
     * activity 必须是 FragmentActivity
     */
    public static void requestStoragePermission(Activity activity, final PermissionStorageCallback storageCallback) {
        // A plain Activity makes this cast throw ClassCastException before any request is made.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        PermissionRequest permissionItem = new PermissionRequest();
        permissionItem.showRationale = true;
        permissionItem.permissions = PermissionNames.PermissionGroups.STORAGE;
        permissionItem.forceRequest = false;
        // Declining the warning dialog only triggers a toast from this class's side.
        permissionItem.dialog = createStorageWarningDialog(v -> ToastUtils2.showToast("使用该功能需要存储权限！"));

        EPermission.requestPermission(fragmentActivity, new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionRequest[] grantedItems, PermissionRequest[] deniedItems, boolean finalResult) {
                if (deniedItems != null && deniedItems.length > 0) {
                    // isNeverAsk becomes true only when READ_EXTERNAL_STORAGE is among the denied
                    // names and the library reports the group via hasPermissionWithoutRationale.
                    if (shouldOpenStorageSettings(toPermissionList(deniedItems))) {
                        Trace.i("PermissionGuide", "checkPermission necessaryPermission :onPermissionsDenied 不再询问");
                        if (storageCallback != null) {
                            storageCallback.onPermissionsDenied(toPermissionList(deniedItems), toPermissionList(grantedItems), true);
                        }
                    } else {
                        Trace.i("PermissionGuide", "checkPermission necessaryPermission :onPermissionsDenied 系统会再次询问");
                        if (storageCallback != null) {
                            storageCallback.onPermissionsDenied(toPermissionList(deniedItems), toPermissionList(grantedItems), false);
                        }
                    }
                } else {
                    if (storageCallback != null) {
                        storageCallback.onPermissionsGranted(toPermissionList(grantedItems));
                    }
                }
            }
        }, permissionItem);
    }

    public static void showPolicyGuide(Activity activity, IPolicyClickListener iPolicyClickListener) {
        // Silent no-op for non-FragmentActivity callers; the flag stays unchanged.
        if(!(activity instanceof FragmentActivity)) {
            return;
        }

        PolicyGuideFragment oPolicyGuideFragment = PolicyGuideFragment.newInstance(iPolicyClickListener);
        DialogShower.show(activity, oPolicyGuideFragment);
        // Set as soon as the fragment is handed to DialogShower, not when the user responds.
        policyGuideShown = true;
    }

    /**
     * True only if every listed permission is granted. It checks against the holder context, so no
     * activity is needed.
     */
    public static boolean hasPermissions(String... permissions) {
        return EPermission.runtime(AppContextHolder.getContext(), permissions).areAllGranted();
    }

    public static boolean shouldOpenLocationSettings(List<String> deniedList) {
        // A null or empty list returns false.
        if (!CollectionUtils.isNotEmpty(deniedList)) {
            return false;
        }
        // Keyed only on fine location: a list holding just ACCESS_COARSE_LOCATION returns false
        // whatever the library reports.
        boolean key = deniedList.contains("android.permission.ACCESS_FINE_LOCATION");
        if (key && EPermission.runtime(AppContextHolder.getContext(), PermissionNames.PermissionGroups.LOCATION).hasPermissionWithoutRationale()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldOpenStorageSettings(List<String> deniedList) {
        // A null or empty list returns false.
        if (!CollectionUtils.isNotEmpty(deniedList)) {
            return false;
        }
        // Keyed only on read storage: a list holding just WRITE_EXTERNAL_STORAGE returns false, so
        // the caller gets isNeverAsk false.
        boolean key = deniedList.contains("android.permission.READ_EXTERNAL_STORAGE");
        if (key && EPermission.runtime(AppContextHolder.getContext(), PermissionNames.PermissionGroups.STORAGE).hasPermissionWithoutRationale()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * requestStoragePermission calls exactly one of these per request result. grantedList can be
     * empty when everything was denied.
     */
    public interface PermissionStorageCallback {
        void onPermissionsGranted(List<String> grantedList);

        void onPermissionsDenied(List<String> deniedList, List<String> grantedList, boolean isNeverAsk);
    }

    /**
     * 是否正在申请权限，首页刷新完成后清除
     */
    public static boolean isRequesting = false;
}
