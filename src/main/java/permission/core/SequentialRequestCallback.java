/*
 * Continues the sequential chain after the system answers for one request. A permanent denial
 * opens the setting dialog, and a forceRequest denial gets one warning and then a second system
 * prompt. Any other denial, and any grant, records the request, removes it from the shared list
 * and dispatches the next one.
 */
package permission.core;

import permission.core.callback.ListPermissionListener;

import androidx.fragment.app.FragmentActivity;

import app.permission.model.PermissionRequest;

import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.callback.IPermissionCallback;

import java.util.List;

public class SequentialRequestCallback extends ListPermissionListener {
    public final FragmentActivity activity;
    public final PermissionRequest request;
    public final List requests;
    public final IPermissionCallback callback;
    public final String source;

    public SequentialRequestCallback(FragmentActivity activity, String extra, PermissionRequest request, List<PermissionRequest> needShowRationalePermissionRequestList, IPermissionCallback permissionCallback) {
        super();
        this.activity = activity;
        this.source = extra;
        this.request = request;
        this.requests = needShowRationalePermissionRequestList;
        this.callback = permissionCallback;
    }

    @Override
    public void onResult(List<String> deniedList, List<String> grantedList) {
        boolean forever = false;
        if (deniedList != null) {
            forever = PermissionFlow.hasPermissions(activity, deniedList.toArray(new String[0]));
            for (String item : deniedList) {
                if (forever) {
                    PermissionStatsReporter.reportForeverDenied(activity, source, item, 1, request.message);
                } else {
                    PermissionStatsReporter.reportDenied(activity, source, item, 1, request.message);
                }
            }
        }

        // forever comes from hasPermissions on the whole denied list, and a null deniedList leaves
        // it false.
        if (forever) {
            // 显示设置弹窗
            PermissionDialogs.showSettingDialog(activity, 1, request, new SettingDialogListener(this, deniedList));
        } else if (request.forceRequest) {
            // finishOnDenied lives on the request and makes forceRequest a two-step rule. On the
            // first denial it is false: it becomes true and the warning shows, and
            // WarningDialogListener re-dispatches without removing the request, so the user is
            // prompted again. On the second denial it is true: it is reset to false and the
            // request is recorded as denied.
            if (request.finishOnDenied) {
                request.finishOnDenied = false;
                PermissionFlow.getDeniedRequests().add(request);
                requests.remove(request);
                PermissionFlow.dispatchRequest(activity, "", callback, requests, 1);
            } else {
                request.finishOnDenied = true;
                // 显示警告弹窗
                PermissionDialogs.showWarningDialog(activity, 1, request, new WarningDialogListener(this, deniedList));
            }
        } else {
            PermissionFlow.getDeniedRequests().add(request);
            requests.remove(request);
            PermissionFlow.dispatchRequest(activity, "", callback, requests, 1);
        }
    }

    @Override
    public void onRationale(List<String> grantedList) {
        if (grantedList != null) {
            for (String item : grantedList) {
                PermissionStatsReporter.reportGranted(activity, source, item, 1, request.message);
            }
        }
        PermissionFlow.getGrantedRequests().add(request); // request中的权限都已授予
        requests.remove(request); // 列表中移除
        PermissionFlow.dispatchRequest(activity, "", callback, requests, 1); // 执行下一个权限列表
    }
}
