/*
 * Continues the batch chain after the system answers for one request. A grant records the request
 * and moves on. A denial either records it, or, when the request sets showRationale, pauses the
 * chain on a setting or warning dialog whose listener resumes it. The fields are public so the
 * confirm listeners can reach the activity, request, shared list and caller callback.
 */
package permission.core;

import permission.core.callback.ListPermissionListener;

import androidx.fragment.app.FragmentActivity;

import app.permission.model.PermissionRequest;
import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.callback.IPermissionCallback;

import java.util.List;

public class RequestResultCallback extends ListPermissionListener {

    public final List requests;
    public final PermissionRequest request;
    public final IPermissionCallback callback;
    /**
     * source is the extra passed in, empty or #warning_dialog, and is sent with every report.
     */
    public final String source;
    public final FragmentActivity activity;

    public RequestResultCallback(FragmentActivity activity, String extra, PermissionRequest request, List<PermissionRequest> needShowRationalePermissionRequestList, IPermissionCallback permissionCallback) {
        super();
        this.activity = activity;
        this.source = extra;
        this.request = request;
        this.requests = needShowRationalePermissionRequestList;
        this.callback = permissionCallback;
    }

    @Override
    public void onResult(List<String> deniedList, List<String> grantedList) {
        try {
            boolean forever = false;
            if (deniedList != null) {
                // forever is one answer for all denied permissions; a null deniedList keeps it
                // false, so only the warning dialog can follow.
                forever = PermissionFlow.hasPermissions(activity, deniedList.toArray(new String[0]));
                for (String item : deniedList) {
                    if (forever) {
                        PermissionStatsReporter.reportForeverDenied(activity, source, item, 0, null);
                    } else {
                        PermissionStatsReporter.reportDenied(activity, source, item, 0, null);
                    }
                }
            }
            if (request.showRationale) {
                if (forever) {
                    PermissionDialogs.showSettingDialog(activity, 0, request, new SettingConfirmListener(this, deniedList));
                } else {
                    // 显示警告弹窗
                    PermissionDialogs.showWarningDialog(activity, 0, request, new WarningConfirmListener(this, deniedList));
                }
            } else {
                // Without showRationale, a denial ends this request and the chain moves to the
                // next head.
                PermissionFlow.getDeniedRequests().add(request);
                requests.remove(request);
                PermissionFlow.dispatchRequest(activity, "", callback, requests, 0);
            }
        } catch (Exception e) {
            // Any exception falls back to the plain denial path, so the chain keeps moving.
            e.printStackTrace();
            PermissionFlow.getDeniedRequests().add(request);
            requests.remove(request);
            PermissionFlow.dispatchRequest(activity, "", callback, requests, 0);
        }
    }

    @Override
    public void onRationale(List<String> grantedList) {
        if (grantedList != null) {
            for (String item : grantedList) {
                PermissionStatsReporter.reportGranted(activity, source, item, 0, null);
            }
        }
        PermissionFlow.getGrantedRequests().add(request); // request权限都可用
        requests.remove(request); // 列表中移除该权限列表
        PermissionFlow.dispatchRequest(activity, "", callback, requests, 0); // 执行下一个权限列表的申请
    }
}
