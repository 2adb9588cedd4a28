/*
 * Runs a runtime-permission check-and-request flow for a fixed array of permission names. Results
 * go back through a ListPermissionListener: onRationale(granted) means nothing is denied, and
 * onResult(denied, granted) carries the split otherwise. onRequestStart first tries cached results
 * from GrantChecker, then sorts each permission through RationaleChecker and, on some devices,
 * rechecks it through SdkAwarePermissionRequest before saving the split with PermissionPrefs.
 * createRequest hands the array to a PermissionTask, which calls onRequestStart and later
 * onRequestResult with the platform's grant codes. areAllGranted and hasPermissionWithoutRationale
 * answer synchronously without raising a prompt.
 */
package app.permission.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.base.common.utils.ActivityUtils;
import app.permission.core.util.DeviceUtils;
import app.permission.common.log.PermissionLog;
import app.permission.util.PermissionPrefs;
import app.permission.core.util.ThreadUtils;
import permission.core.callback.ListPermissionListener;
import permission.core.request.RequestBuilder;

public class PermissionRequest extends RequestBuilder<PermissionTask> {
    /**
     * Every check here reads this array, and cached booleans and grant codes are matched to it by
     * index, so entry order matters.
     */
    public String[] permissions;

    public PermissionRequest(Context context, String[] permissions) {
        super(context);
        this.permissions = permissions;
    }

    /**
     * Returns false before M, or when the context or permission is null. For an Activity the
     * platform call is tried first. If it throws, control falls through to a reflective call of
     * the method with the same name on the PackageManager, and any failure there also gives false.
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permission == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (android.app.Activity) context;
            try {
                return activity.shouldShowRequestPermissionRationale(permission);
            } catch (Throwable throwable) {
            }
        }

        try {
            PackageManager pm = context.getPackageManager();
            Method method = pm.getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // The reflective result is unboxed, so a null or non-Boolean return throws, lands in
            // the catch and gives false.
            boolean useIt = ((Boolean) method.invoke(pm, new Object[]{permission}));
            return useIt;
        } catch (Throwable throwable) {
            return false;
        }

    }

    @Override
    public void onRequestStart(final ListPermissionListener listener) {
        // With a missing context, array or listener, the listener is never called.
        if (context == null || permissions == null || listener == null) {
            return;
        }

        // A cached result answers the listener directly and skips all live checking and the saving
        // done by the wrapper below.
        if (handleCachedGrants(listener)) {
            return;
        }

        // The wrapper saves the final split in PermissionPrefs before forwarding it to the
        // caller's listener.
        checkAndRequest(new ListPermissionListener() {
            @Override
            public void onRationale(final List<String> granted) {
                PermissionPrefs.saveResolved(PermissionRequest.this.context, granted);
                if (listener != null) listener.onRationale(granted);
            }

            @Override
            public void onResult(final List<String> denied, final List<String> granted) {
                List<String> platformGranted = new ArrayList<>();
                // Only on M+ devices matched by DeviceUtils.isSpecialDevice are denied entries
                // that the platform checkPermission reports as granted to this process collected
                // for a second check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (DeviceUtils.isSpecialDevice()) {
                        for (String permission : denied) {
                            if (!TextUtils.isEmpty(permission) && PermissionRequest.this.context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                                platformGranted.add(permission);
                            }
                        }
                    }
                }
                if (!platformGranted.isEmpty()) {
                    // The collected entries are rechecked through SdkAwarePermissionRequest, and
                    // its answer is merged into the lists from checkAndRequest before saving and
                    // reporting. Example: denied [A, B] and granted [C], where the recheck grants
                    // A, gives granted [C, A] and denied [B], reported through onResult.
                    SdkAwarePermissionRequest fallback = new SdkAwarePermissionRequest(PermissionRequest.this);
                    fallback.setPermissions(platformGranted.toArray(new String[0])).setListener(new ListPermissionListener() {
                        @Override
                        public void onResult(final List<String> deniedList, final List<String> grantedList) {
                            granted.addAll(grantedList);
                            denied.removeAll(grantedList);
                            PermissionPrefs.saveUnresolved(PermissionRequest.this.context, denied);
                            PermissionPrefs.saveResolved(PermissionRequest.this.context, granted);

                            if (denied.isEmpty()) {
                                listener.onRationale(granted);
                            } else {
                                listener.onResult(denied, granted);
                            }
                        }

                        @Override
                        public void onRationale(final List<String> grantedList) {
                            // An all-granted answer from the recheck moves every collected entry
                            // from denied to granted; grantedList itself is not read here.
                            granted.addAll(platformGranted);
                            denied.removeAll(platformGranted);
                            PermissionPrefs.saveUnresolved(PermissionRequest.this.context, denied);
                            PermissionPrefs.saveResolved(PermissionRequest.this.context, granted);

                            if (denied.isEmpty()) {
                                listener.onRationale(granted);
                            } else {
                                listener.onResult(denied, granted);
                            }
                        }
                    }).performRequest();
                } else {
                    // With no platform-granted entries, the split is saved and forwarded
                    // unchanged.
                    PermissionPrefs.saveUnresolved(PermissionRequest.this.context, denied);
                    PermissionPrefs.saveResolved(PermissionRequest.this.context, granted);
                    if (listener != null) listener.onResult(denied, granted);
                }
            }
        });
    }

    /**
     * Returns true when the listener has been answered from GrantChecker's cached booleans, and
     * false when no cache exists and a live check is needed. A null context, array or listener
     * also returns true, so the caller stops without the listener being called. The cached array
     * is read by index against permissions: [A, B] with [true, false] gives onResult([B], [A]),
     * and all true gives onRationale([A, B]).
     */
    private boolean handleCachedGrants(final ListPermissionListener listener) {
        if (context != null && permissions != null && listener != null) {
            final boolean[] cached = GrantChecker.checkGranted(context, permissions);

            if (cached != null) {//已有检测结果时直接返回全部检测结果
                List<String> grantedPermissions = new ArrayList<String>();
                List<String> deniedPermissions = new ArrayList<String>();
                boolean noDenied = true;
                for (int w = 0; w < cached.length; w++) {
                    if (cached[w]) {
                        grantedPermissions.add(permissions[w]);
                    } else {
                        deniedPermissions.add(permissions[w]);
                        noDenied = false;
                    }
                }
                if (noDenied) {
                    listener.onRationale(grantedPermissions);
                } else {
                    listener.onResult(deniedPermissions, grantedPermissions);
                }

                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Marks each permission as requested, splits the array by RationaleChecker.isGranted, then
     * confirms the granted part by one of two routes. Results arrive through
     * ThreadUtils.runOnThread or through SdkAwarePermissionRequest callbacks rather than inline.
     */
    private void checkAndRequest(final ListPermissionListener listener) {
        if (context == null || permissions == null || listener == null) {
            return;
        }

        final List<String> notGranted = new ArrayList<>();
        final List<String> granted = new ArrayList<>();
        for (String p : permissions) {
            PermissionPrefs.markRequested(context, p);
            if (RationaleChecker.isGranted(context, p)) {
                granted.add(p);
            } else {
                notGranted.add(p);
            }
        }
        // When nothing is granted, all permissions are reported as denied with an empty granted
        // list, and confirmation is skipped.
        if (granted.isEmpty()) { //全部未授权
            ThreadUtils.runOnThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(notGranted, granted);
                }
            });
            return;
        }
        // Unless PermissionUtils.isOnePlusCheck matches the array, each granted entry is rechecked
        // with isGrantedWithRationale, and failures join notGranted. Example: notGranted [C] and
        // granted [A, B], where A fails the recheck, gives onResult([C, A], [B]).
        if (!PermissionUtils.isOnePlusCheck(permissions)) {
            ThreadUtils.runOnThread(new Runnable() {
                @Override
                public void run() {
                    final List<String> grantedWithRationale = new ArrayList<>();
                    for (String p : granted) {
                        if (!TextUtils.isEmpty(p)) {
                            if (!RationaleChecker.isGrantedWithRationale(context, p)) {
                                notGranted.add(p);
                            } else {
                                grantedWithRationale.add(p);
                            }
                        }
                    }

                    if (notGranted.isEmpty()) {
                        listener.onRationale(grantedWithRationale);
                    } else {
                        listener.onResult(notGranted, grantedWithRationale);
                    }
                }
            });
        } else {
            // Otherwise only the granted subset goes through SdkAwarePermissionRequest. Its
            // denials are appended to notGranted, which still holds the entries found missing in
            // the first pass.
            SdkAwarePermissionRequest request = new SdkAwarePermissionRequest(PermissionRequest.this);
            request.setPermissions(granted.toArray(new String[0])).setListener(new ListPermissionListener() {
                @Override
                public void onRationale(final List<String> granted) {
                    if (notGranted.isEmpty()) {
                        listener.onRationale(granted);
                    } else {
                        listener.onResult(notGranted, granted);
                    }
                }

                @Override
                public void onResult(List<String> denied, List<String> granted) {
                    notGranted.addAll(denied);
                    listener.onResult(notGranted, granted);
                }
            }).performRequest();
        }
    }

    @Override
    public void onRequestResult(final int[] grantResults, final ListPermissionListener listener) {
        if (context == null || permissions == null || listener == null) {
            return;
        }

        final List<String> deniedPermissions = new ArrayList<>();
        final List<String> grantedPermissions = new ArrayList<>();
        // Each permission ends up in exactly one list, except one that passes isGranted while the
        // result array is null or of another length. That permission is skipped and reported in
        // neither list.
        for (int idx = 0; idx < permissions.length; idx++) {
            final String permission = permissions[idx];
            //保存权限被申请过的记录
            PermissionPrefs.markRequested(context, permission);

            //判断权限是否申请成功
            if (RationaleChecker.isGranted(context, permission)) {
                //结果与权限数量不一致时跳过该权限
                if (grantResults == null || permissions.length != grantResults.length)
                    continue;
                // An explicit PERMISSION_DENIED code overrides a positive isGranted check: the
                // permission is marked denied, ActivityUtils.finishOnFailure runs on the context,
                // and the failure is logged.
                if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                    PermissionPrefs.markDenied(context, permission);
                    ActivityUtils.finishOnFailure(context);
                    PermissionLog.log("onPermissionResultFailed:" + permission);
                    deniedPermissions.add(permission);
                } else {
                    // A code other than denied still needs isGrantedWithRationale to pass before
                    // the permission counts as granted.
                    if (RationaleChecker.isGrantedWithRationale(context, permission)) {
                        //保存权限申请状态
                        PermissionPrefs.markGrantedResult(context, permission);
                        grantedPermissions.add(permission);
                    } else {
                        //申请失败
                        PermissionPrefs.markDenied(context, permission);
                        deniedPermissions.add(permission);
                    }
                }
            } else {
                // Failing the first isGranted check marks the permission denied, whatever code the
                // platform returned.
                PermissionPrefs.markDenied(context, permission);
                deniedPermissions.add(permission);
            }
        }

        //如果失败的size为空，那证明全部成功
        if (deniedPermissions.isEmpty()) {
            listener.onRationale(grantedPermissions);
        } else {
            listener.onResult(deniedPermissions, grantedPermissions);
        }
    }

    @Override
    public void openSettings(Activity activity, int resultCode) {
        PermissionSettings.openSettings(activity, resultCode);
    }

    @Override
    public PermissionTask createRequest(ListPermissionListener listener) {
        PermissionTask task = new PermissionTask(this);
        task.setListener(listener);
        task.setPermissions(permissions);
        task.performRequest();
        return task;
    }

    /**
     * Sorts permissions like checkAndRequest, but without a prompt, callbacks or threads. It still
     * writes markRequested, plus markGrantedResult or markDenied, for each permission. A cached
     * GrantChecker result wins, and any false in it makes the answer false.
     */
    public boolean areAllGranted() {
        if (context == null || permissions == null) {
            return false;
        }

        final boolean[] cached = GrantChecker.checkGranted(context, permissions);

        if (cached != null) {//已有检测结果时直接返回
            for (boolean v : cached) {
                if (!v) return false;
            }
            return true;
        }

        List<String> granted = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            PermissionPrefs.markRequested(context, permission);
            if (RationaleChecker.isGranted(context, permission)) {
                PermissionPrefs.markGrantedResult(context, permission);
                granted.add(permission);
            } else {
                PermissionPrefs.markDenied(context, permission);
                deniedPermissions.add(permission);
            }
        }

        // When the device check does not match, entries that pass isGranted but fail
        // isGrantedWithRationale are added to deniedPermissions. Only deniedPermissions decides
        // the return value.
        if (!granted.isEmpty() && !PermissionUtils.isOnePlusCheck(permissions)) {
            List<String> confirmed = new ArrayList<>();
            for (String permission : granted) {
                if (!RationaleChecker.isGrantedWithRationale(context, permission)) {
                    deniedPermissions.add(permission);
                } else {
                    confirmed.add(permission);
                }
            }

            if (!confirmed.isEmpty()) {
                granted.removeAll(confirmed);
            }
        }

        // On M+ with DeviceUtils.isRequestFlagSet, any permission in the whole array that
        // checkPermission grants to this process is removed from deniedPermissions. Example:
        // denied [A, B], with the platform granting A, leaves denied [B] and returns false.
        if (!deniedPermissions.isEmpty()) {
            List<String> systemGranted = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (DeviceUtils.isRequestFlagSet()) {
                    for (String permission : permissions) {
                        if (!TextUtils.isEmpty(permission) && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                            systemGranted.add(permission);
                        }
                    }
                }
            }
            if (!systemGranted.isEmpty()) {
                deniedPermissions.removeAll(systemGranted);
                granted.addAll(systemGranted);
            }
        }

        return deniedPermissions.isEmpty();
    }

    /**
     * Starts an SdkAwarePermissionRequest for the same array at once and returns it;
     * createAlternateRequest follows the same pattern with PermissionRequest2.
     */
    public SdkAwarePermissionRequest createSdkAwareRequest(ListPermissionListener listener) {
        SdkAwarePermissionRequest request = new SdkAwarePermissionRequest(this);
        request.setListener(listener);
        request.setPermissions(permissions);
        request.performRequest();
        return request;
    }

    public PermissionRequest2 createAlternateRequest(ListPermissionListener listener) {
        PermissionRequest2 permissionTools = new PermissionRequest2(this);
        permissionTools.setPermissions(permissions).setListener(listener).performRequest();
        return permissionTools;
    }

    /**
     * Returns true when permissions is null, the platform is pre-M, or at least one permission has
     * shouldShowRationale false. It returns false only when every permission would show a
     * rationale. Example: [A, B] with rationale flags [true, false] gives true.
     */
    public boolean hasPermissionWithoutRationale() {
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!shouldShowRationale(context, permission)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 发起权限申请：已全部授予时直接回调，否则经 PermissionActivity 弹出系统权限弹窗
     */
    @Override
    public void request(ListPermissionListener listener) {
        createRequest(listener);
    }

    /**
     * 直接用调用方页面申请，结果回到该页面的 onRequestPermissionsResult
     */
    public void request(Activity activity, int requestCode) {
        // A null activity or an empty array sends nothing. The requested list is saved in
        // PermissionPrefs before the system dialog is raised, and unlike request(listener) no
        // grant check runs first.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionPrefs.saveRequested(activity, java.util.Arrays.asList(permissions));
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
