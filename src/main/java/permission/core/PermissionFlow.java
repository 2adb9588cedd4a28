/*
 * Runs Android runtime permission requests through the EPermission library in two modes: a batch
 * mode (requestType 0) and a sequential mode (requestType 1). It also offers plain permission
 * checks and decides when the privacy dialog is shown. A flow keeps its requests in a mutable list
 * and handles the head: the next-group methods ask the system, and the callback classes record the
 * head in the static granted or denied list, remove it and call dispatchRequest. That loops back
 * until the list is empty, when notifyResult reports to the caller. Warning and setting dialogs
 * can pause the chain, and their click listeners resume it, while preference flags keep guide
 * state and counters between launches.
 */
package permission.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import app.permission.model.PermissionRequest;
import app.permission.util.PermissionCheckUtils;
import app.permission.util.PermissionPrefs;
import app.permission.util.PermissionStatsReporter;

import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.core.callback.ListPermissionListener;

/**
 * desc : 动态权限申请底层
 */
public class PermissionFlow {

    // 已授予 和 未授予 的权限
    private static List<PermissionRequest> grantedRequests = new ArrayList<>();
    /**
     * Both lists are shared by every flow. They are cleared only when a batch flow reaches its
     * rationale chain or a sequential flow starts, so they hold the results of whichever flow
     * cleared them last.
     */
    private static List<PermissionRequest> deniedRequests = new ArrayList<>();
    //是否显示过隐私弹窗
    private static boolean privacyShown;

    /**
     * Returns the field itself, not a copy; RequestResultCallback and the dialog listeners append
     * to it directly through these getters.
     */
    public static List getGrantedRequests() {
        return grantedRequests;
    }

    public static List getDeniedRequests() {
        return deniedRequests;
    }

    //批量申请权限时调用
    public static void requestPermissions(FragmentActivity activity, IPermissionCallback permissionCallback, PermissionRequest... requests) {
        // Batch entry point. Below Android M, with no requests, or with a null activity it answers
        // at once. Otherwise it sorts the requests into granted and denied, and only the denied
        // ones that need a rationale go through the runtime chain. Requests flagged showRationale
        // always need it; the others need it while shouldShowRationale finds a guide flag still
        // on.
        PermissionStatsReporter.loadGuideSwitch();
        PermissionStatsReporter.reportCallAuthor(activity);
        // Below M every request is reported granted with success true, which, as type 0, also
        // turns the guide switch off in notifyResult.
        if (isBelowMarshmallow()) {
            // 回调所有权限已经获得
            notifyResult(activity, permissionCallback, requests, null, true, 0);
            return;
        }
        // A null activity reports every request denied with success false, so notifyResult leaves
        // the guide switch alone.
        if (activity == null) {
            notifyResult(activity, permissionCallback, null, requests, false, 0);
            return;
        }
        if (requests == null || requests.length == 0) {
            notifyResult(activity, permissionCallback, requests, null, true, 0);
            return;
        }
        List<PermissionRequest> needShowRationaleRequestList = new ArrayList<>();
        List<PermissionRequest> grantedRequestList = new ArrayList<>();
        List<PermissionRequest> deniedRequestList = new ArrayList<>();
        for (PermissionRequest request : requests) {
            if (request == null) {
                continue;
            }
            // A request that is not fully granted always lands in deniedRequestList; joining the
            // rationale list is what decides whether the user is asked again.
            if (!hasAllPermissions(activity, request.getPermissions())) {
                if (request.showRationale) {
                    needShowRationaleRequestList.add(request);
                } else if (shouldShowRationale(request.getPermissions())) {
                    needShowRationaleRequestList.add(request);
                }
                deniedRequestList.add(request);
            } else {
                grantedRequestList.add(request);
            }
        }
        // The version key is written after the loop. On the very first call the stored value is 0,
        // so shouldShowRationale used the global guide switch. Later calls read 20002, which is at
        // least 20000, and use the per-permission flags instead.
        int sdkHasPermissionVersion = PermissionPrefs.readInt("sp_sdk_version_key", 0);
        if (sdkHasPermissionVersion < 20002) {
            PermissionPrefs.writeInt("sp_sdk_version_key", 20002);
        }
        // With nothing to ask, the caller gets these local lists and success true even when some
        // requests were denied. Otherwise the final result comes from the static lists filled by
        // the chain, which hold only requests from the rationale list.
        if (needShowRationaleRequestList.size() == 0) {
            try {
                notifyResult(activity, permissionCallback, (PermissionRequest[]) grantedRequestList.toArray(new PermissionRequest[0]), (PermissionRequest[]) deniedRequestList.toArray(new PermissionRequest[0]), true, 0);
            } catch (Throwable e) {
                e.printStackTrace();
                notifyResult(activity, permissionCallback, null, null, true, 0);
            }
        } else {
            // The static lists are cleared only right before the chain that fills them; the early
            // returns above leave their old contents.
            grantedRequests.clear();
            deniedRequests.clear();
            requestNextGroupLegacy(activity, "", permissionCallback, needShowRationaleRequestList);
        }
    }

    /**
     * Handles the head of the batch rationale list. A null or permission-less head is counted as
     * granted and skipped; otherwise the system request goes out and RequestResultCallback
     * continues the chain. It does not check the grant state again, since requestPermissions
     * already did.
     */
    private static void requestNextGroupLegacy(FragmentActivity activity, String extra, IPermissionCallback permissionCallback, List<PermissionRequest> needShowRationalePermissionRequestList) {
        if (activity == null) {
            notifyResult(activity, permissionCallback, null, null, false, 0);
            return;
        }
        if (needShowRationalePermissionRequestList == null) {
            notifyResult(activity, permissionCallback, null, null, false, 0);
            return;
        }
        if (needShowRationalePermissionRequestList.size() == 0) {
            notifyResult(activity, permissionCallback, null, null, false, 0);
            return;
        }
        PermissionRequest request = needShowRationalePermissionRequestList.get(0);
        // remove(Object) drops the first equal element, which is the head here, including a null
        // head.
        if (request == null || request.getPermissions() == null || request.getPermissions().length == 0) {
            grantedRequests.add(request);
            needShowRationalePermissionRequestList.remove(request);
            handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, 0);
            return;
        }
        String[] items = request.getPermissions();
        for (String item : items) {
            // Setting the per-permission flag to false means later batch calls no longer pick this
            // permission through shouldShowRationale, unless its request sets showRationale.
            if (!request.showRationale) {
                PermissionPrefs.writeBoolean(item, false);
            }
            // extra is empty on the first pass and #warning_dialog when a warning-dialog click
            // re-dispatches the same request, so the report tells the two apart.
            PermissionStatsReporter.reportRequest(activity, extra, item, 0, null);
        }

        // 权限申请
        requestRuntimePermissions(activity, new RequestResultCallback(activity, extra, request, needShowRationalePermissionRequestList, permissionCallback), request.getPermissions());
    }

    //顺序申请权限时调用
    public static void requestPermissionsSequential(FragmentActivity activity, IPermissionCallback permissionCallback, PermissionRequest... requests) {
        // Sequential entry point. It mirrors the batch guards with requestType 1, so notifyResult
        // never touches the guide switch, and it puts every request, nulls included, into the
        // chain.
        if (isBelowMarshmallow()) {
            notifyResult(activity, permissionCallback, requests, null, true, 1);
            return;
        }
        if (activity == null) {
            notifyResult(activity, permissionCallback, null, requests, false, 1);
            return;
        }
        if (requests == null || requests.length == 0) {
            // An empty call passes null lists here, where the batch mode passes the empty array
            // back.
            notifyResult(activity, permissionCallback, null, null, true, 1);
            return;
        }
        grantedRequests.clear();
        deniedRequests.clear();

        // Copied into an ArrayList because the callbacks remove handled heads, and the fixed-size
        // list from Arrays.asList would throw on remove.
        List<PermissionRequest> needPopupPermissionRequestList = new ArrayList<>(Arrays.asList(requests));
        requestNextGroupModern(activity, "", permissionCallback, needPopupPermissionRequestList);
    }

    /**
     * Unlike the batch version, it checks the grant state itself. A fully granted head is recorded
     * and skipped without a system prompt, and only a missing permission triggers a request
     * handled by SequentialRequestCallback.
     */
    private static void requestNextGroupModern(FragmentActivity activity, String extra, IPermissionCallback permissionCallback, List<PermissionRequest> needShowRationalePermissionRequestList) {
        if (activity == null) {
            notifyResult(activity, permissionCallback, null, null, false, 1);
            return;
        }
        if (needShowRationalePermissionRequestList == null || needShowRationalePermissionRequestList.size() == 0) {
            notifyResult(activity, permissionCallback, null, null, false, 1);
            return;
        }
        PermissionRequest request = needShowRationalePermissionRequestList.get(0);
        if (request == null || request.getPermissions() == null || request.getPermissions().length == 0) {
            grantedRequests.add(request);
            needShowRationalePermissionRequestList.remove(request);
            handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, 1);
            return;
        }

        // 当前并非全部已授权
        if (!hasAllPermissions(activity, request.getPermissions())) {
            for (String item : request.getPermissions()) {
                PermissionStatsReporter.reportRequest(activity, extra, item, 1, request.message);
            }

            // 权限申请
            requestRuntimePermissions(activity, new SequentialRequestCallback(activity, extra, request, needShowRationalePermissionRequestList, permissionCallback), request.getPermissions());
        } else {
            grantedRequests.add(request);
            needShowRationalePermissionRequestList.remove(request);
            handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, 1);
        }
    }

    /**
     * Drives the loop: a non-empty list goes back to the next-group method for its requestType,
     * and an empty list ends the flow with the static lists.
     */
    private static void handleRequestList(FragmentActivity activity, String extra, IPermissionCallback permissionCallback, List<PermissionRequest> requests, int requestType) {
        if (requests == null) {
            notifyResult(activity, permissionCallback, null, null, false, requestType);
            return;
        }
        if (requests.size() > 0) {
            if (requestType == 0) {
                requestNextGroupLegacy(activity, extra, permissionCallback, requests);
            } else {
                requestNextGroupModern(activity, extra, permissionCallback, requests);
            }
        } else {
            try {
                boolean allScreenIsSuccess = true;
                // Only the sequential mode lets denials lower success, and only denials whose
                // request set showRationale; one such denied request makes the result false. The
                // batch mode always reports true here, which clears the guide switch in
                // notifyResult.
                if (requestType == 1 && deniedRequests != null) {
                    for (PermissionRequest request : deniedRequests) {
                        if (request != null && request.showRationale) {
                            allScreenIsSuccess = false;
                            break;
                        }
                    }
                }
                notifyResult(activity, permissionCallback, (PermissionRequest[]) grantedRequests.toArray(new PermissionRequest[0]), (PermissionRequest[]) deniedRequests.toArray(new PermissionRequest[0]), allScreenIsSuccess, requestType);
            } catch (Exception e) {
                e.printStackTrace();
                // If building the arrays fails, the caller still gets success true, with null
                // lists.
                notifyResult(activity, permissionCallback, null, null, true, requestType);
            }
        }
    }

    /**
     * Single exit for both modes. A successful batch turns off the global guide switch read by the
     * older branch of shouldShowRationale and reports success. The caller's callback, if any, then
     * gets both arrays, either of which may be null.
     */
    private static void notifyResult(Context context, IPermissionCallback permissionCallback, PermissionRequest[] grantedRequestList, PermissionRequest[] deniedRequestList, boolean allScreenIsSuccess, int requestType) {
        if (allScreenIsSuccess && requestType == 0) {
            // 批量申请全部完成后关闭权限引导开关并上报
            PermissionPrefs.writeBoolean("show_permission_guide_key", false);
            PermissionStatsReporter.reportAuthorSuccess(context);
        }
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionResult(grantedRequestList, deniedRequestList, allScreenIsSuccess);
        }
    }

    /**
     * Lets the callback and listener classes continue the chain; extra becomes the source reported
     * with the next request.
     */
    public static void dispatchRequest(FragmentActivity activity, String extra, IPermissionCallback permissionCallback, List requests, int requestType) {
        handleRequestList(activity, extra, permissionCallback, requests, requestType);
    }

    public static void requestSettingPermission(FragmentActivity activity, int requestType, PermissionRequest request, List needShowRationalePermissionRequestList, IPermissionCallback permissionCallback) {
        showSettingDialog(activity, requestType, request, needShowRationalePermissionRequestList, permissionCallback);
    }

    /**
     * Reached from a setting-dialog positive click. With no activity or no permissions, the
     * request is recorded as denied and the chain continues; otherwise the setting dialog is
     * dismissed and EPermission's alternate request runs.
     */
    private static void showSettingDialog(FragmentActivity activity, int requestType, PermissionRequest request, List<PermissionRequest> needShowRationalePermissionRequestList, IPermissionCallback permissionCallback) {
        if (activity == null || request == null || request.getPermissions() == null) {
            if (request != null) {
                deniedRequests.add(request);
                needShowRationalePermissionRequestList.remove(request);
            }
            handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, requestType);
            return;
        }
        PermissionDialogs.dismissDialog(activity, "PmsSettingDialog");
        EPermission.runtime(activity, request.getPermissions()).createAlternateRequest(new ListPermissionListener() {
            @Override
            public void onResult(List<String> deniedList, List<String> grantedList) {
                // Still denied: the request stays at the head of the list, so handleRequestList
                // sends the same request through its mode's next-group method again.
                if (deniedList != null) {
                    for (String item : deniedList) {
                        PermissionStatsReporter.reportGoSettingDenied(activity, item, requestType, request.message);
                    }
                }
                try {
                    handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, requestType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRationale(List<String> grantedList) {
                if (grantedList != null) {
                    for (String item : grantedList) {
                        PermissionStatsReporter.reportGoSettingGranted(activity, item, requestType, request.message);
                    }
                }
                grantedRequests.add(request); // request的所有权限都是granted
                needShowRationalePermissionRequestList.remove(request); // 请求列表也中删除
                handleRequestList(activity, "", permissionCallback, needShowRationalePermissionRequestList, requestType); // 递归调用
            }
        });
    }

    /**
     * Delegates to EPermission's hasPermissionWithoutRationale. The callbacks read true on a
     * denied list as a permanent denial and open the setting dialog.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        return checkAllGranted(context, permissions);
    }

    /**
     * Every system prompt in this class goes through here. The callers treat onRationale as all
     * granted and onResult as some denied.
     */
    private static void requestRuntimePermissions(Context context, ListPermissionListener listPermissionListener, String... permissions) {
        EPermission.runtime(context, permissions).request(listPermissionListener);
    }

    /**
     * Reports grant state through onRequestStart, without the request chain or the static lists.
     * Below M every permission counts as granted, a null context reports all as denied, and an
     * empty array is reported as granted.
     */
    public static void checkPermissions(Context context, final IPermissionCheckCallback callback, String... permissions) {
        if (isBelowMarshmallow()) {
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onCheckResult(null, permissions);
            }
            return;
        }
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        EPermission.runtime(context, permissions).onRequestStart(new ListPermissionListener() {
            @Override
            public void onResult(List<String> deniedList, List<String> grantedList) {
                // If either list is null, toArray throws, the exception is printed and the
                // callback is not called.
                try {
                    if (callback != null) {
                        callback.onCheckResult(grantedList.toArray(new String[0]), deniedList.toArray(new String[0]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRationale(List<String> grantedList) {
                // In this branch the denied array is passed as null.
                try {
                    if (callback != null) {
                        callback.onCheckResult(grantedList.toArray(new String[0]), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts failed checks per permission and message under the key permission+message+scene,
     * which starts at -1 when absent. It prompts on the very first failure and then whenever the
     * count reaches failureTime. Example with failureTime 3: the first call turns -1 into 0,
     * prompts and resets to 0; the next calls give 1 and 2 with no prompt; the call after gives 3
     * and prompts again. A failureTime of 0 or less never prompts, and a grant resets the count to
     * 0.
     */
    public static void checkSinglePermission(final Context context, final String permission, final String message,
                                             final int failureTime, final IPermissionSingleCheckCallback callback) {
        final String key = permission + message + "scene";
        // The early returns below report this unincremented count, which is -1 when nothing was
        // stored.
        int currentTime = PermissionPrefs.readInt(key, -1);
        if (isBelowMarshmallow()) {
            if (callback != null) {
                callback.onCheckResult(permission, currentTime, true);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onCheckResult(permission, currentTime, false);
            }
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onCheckResult(permission, currentTime, true);
            }
            return;
        }
        boolean isGranted = hasAllPermissions(context, permission);
        currentTime += 1;
        if (!isGranted) {
            PermissionPrefs.writeInt(key, currentTime);
            // 首次检查（计数原为 -1）或达到失败次数时发起申请
            if (failureTime > 0 && (currentTime == 0 || currentTime >= failureTime)) {
                PermissionPrefs.writeInt(key, 0);
                PermissionStatsReporter.reportRequest(context, "", permission, 1, message);
                // The callback gets the count that triggered the prompt, although the stored value
                // was already reset to 0.
                final int finalCurrentTime = currentTime;
                requestRuntimePermissions(context, new ListPermissionListener() {
                    @Override
                    public void onResult(List<String> deniedList, List<String> grantedList) {
                        // A true result here is read as a permanent denial of this permission.
                        if (hasPermissions(context, new String[]{permission})) {//已禁止
                            PermissionStatsReporter.reportForeverDenied(context, "", permission, 1, message);
                        } else {
                            PermissionStatsReporter.reportDenied(context, "", permission, 1, message);
                        }
                        if (callback != null) {
                            callback.onCheckResult(permission, finalCurrentTime, false);
                        }
                    }

                    @Override
                    public void onRationale(List<String> grantedList) {
                        PermissionStatsReporter.reportGranted(context, "", permission, 1, message);
                        if (callback != null) {
                            callback.onCheckResult(permission, finalCurrentTime, true);
                        }
                    }
                }, permission);
            } else {
                if (callback != null) {
                    callback.onCheckResult(permission, currentTime, false);
                }
            }
            return;
        }
        PermissionPrefs.writeInt(key, 0);
        if (callback != null) {
            callback.onCheckResult(permission, currentTime, true);
        }
    }

    /**
     * Below M this is always true, even for a null context; on newer versions a null context gives
     * false.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        return isBelowMarshmallow() ||
                (context != null && EPermission.runtime(context, permissions)
                        .areAllGranted()); // 判断是否有权限列表中所有权限
    }

    private static boolean checkAllGranted(Context context, String... permissions) {
        return EPermission.runtime(context, permissions).hasPermissionWithoutRationale();
    }

    /**
     * Any throwable from the check is printed and reported as false.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean isAllFilesAccessGranted() {
        try {
            return Environment.isExternalStorageManager();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否低版本
     */
    private static boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Decides whether a batch request not flagged showRationale is asked again. With a stored
     * version of 20000 or more, it returns true as soon as any permission's own flag, default
     * true, is still set. Below that version it reads the global guide switch, and when the switch
     * is off it turns every permission's flag off too, so the newer branch agrees later.
     */
    private static boolean shouldShowRationale(String[] permissions) {
        boolean showWarning = false;
        if (permissions == null || permissions.length == 0) {
            return showWarning;
        }

        int sdkHasPermissionVersion = PermissionPrefs.readInt("sp_sdk_version_key", 0);
        if (sdkHasPermissionVersion >= 20000) {
            for (String permission : permissions) {
                showWarning = PermissionPrefs.readBoolean(permission, true);
                if (showWarning) {
                    return true;
                }
            }
        } else {
            // 旧版本按全局引导开关判断，关闭时同步关闭各权限的开关
            showWarning = PermissionPrefs.readBoolean("show_permission_guide_key", true);
            if (!showWarning) {
                for (String permission : permissions) {
                    PermissionPrefs.writeBoolean(permission, false);
                }
            }
        }
        return showWarning;
    }

    /**
     * Does nothing for an unusable activity or a null config, and goes straight to the agreed
     * callback when shouldShowPrivacy says no.
     */
    public static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig privacyConfig,
                                         final OnPrivacyCallback onPrivacyCallback) {
        if (!PermissionCheckUtils.isActivityAvailable(activity) || privacyConfig == null) {
            return;
        }
        if (!shouldShowPrivacy(activity, privacyConfig)) {
            if (onPrivacyCallback != null) {
                onPrivacyCallback.onPrivacyAndProtocolAgreed();
            }
            return;
        }
        PermissionDialogs.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
    }

    /**
     * Same gate as showPrivacyDialog, then shows the tabbed dialog when privacyUIConfig is set.
     */
    public static void showPrivacyDialogWithUi(FragmentActivity activity, PrivacyConfig privacyConfig,
                                               final OnPrivacyCallback onPrivacyCallback) {
        if (!PermissionCheckUtils.isActivityAvailable(activity) || privacyConfig == null) {
            return;
        }
        if (!shouldShowPrivacy(activity, privacyConfig)) {
            if (onPrivacyCallback != null) {
                onPrivacyCallback.onPrivacyAndProtocolAgreed();
            }
            return;
        }
        if (privacyConfig.privacyUIConfig != null) {
            PermissionDialogs.showPrivacyTabDialog(activity, privacyConfig, onPrivacyCallback);
        } else {
            PermissionDialogs.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
        }
    }

    /**
     * Shows the plain dialog without the shouldShowPrivacy gate.
     */
    public static void showPrivacyDialogDirect(FragmentActivity activity, PrivacyConfig privacyConfig,
                                               final OnPrivacyCallback onPrivacyCallback) {
        if (!PermissionCheckUtils.isActivityAvailable(activity) || privacyConfig == null) {
            return;
        }
        PermissionDialogs.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
    }

    /**
     * Ungated like the direct variant, but picks the tabbed dialog when privacyUIConfig is set.
     */
    public static void showPrivacyDialogByConfig(FragmentActivity activity, PrivacyConfig privacyConfig,
                                                 final OnPrivacyCallback onPrivacyCallback) {
        if (!PermissionCheckUtils.isActivityAvailable(activity) || privacyConfig == null) {
            return;
        }
        if (privacyConfig.privacyUIConfig != null) {
            PermissionDialogs.showPrivacyTabDialog(activity, privacyConfig, onPrivacyCallback);
        } else {
            PermissionDialogs.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
        }
    }

    /**
     * forceShow wins only until setPrivacyShown(true) is called. Otherwise the stored agreement
     * flag, default true, must be on, and the app must be a fresh install (lastUpdateTime not
     * after firstInstallTime) unless userFromUpdateShow allows updated installs.
     */
    public static boolean shouldShowPrivacy(Context context, PrivacyConfig privacyConfig) {
        if (context == null || privacyConfig == null) {
            return false;
        }
        if (privacyConfig.forceShow && !getPrivacyShown()) {
            return true;
        }
        boolean userFromUpdate = false;
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            userFromUpdate = lastUpdateTime > firstInstallTime;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 是否需要展示协议和政策的开关；
        // 用户从更新之后启动时，仅在 userFromUpdateShow 为 true 时展示
        return PermissionPrefs.readBoolean("show_privacy_agreement_key", true)
                && (!userFromUpdate || privacyConfig.userFromUpdateShow);
    }

    /**
     * The flag is held only in memory, so it starts false again in a new process.
     */
    public static boolean getPrivacyShown() {
        return privacyShown;
    }

    public static void setPrivacyShown(boolean shown) {
        privacyShown = shown;
    }
}
