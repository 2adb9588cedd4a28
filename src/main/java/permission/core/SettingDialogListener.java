/*
 * Handles the sequential-mode setting dialog. The negative click reports, dismisses the dialog and
 * records the request as denied before dispatching the next one. The positive click reports and
 * starts the setting request.
 */
package permission.core;

import android.view.View;

import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

public class SettingDialogListener implements OnConfirmClickListener {

    public final SequentialRequestCallback outer;

    public final List list;

    public SettingDialogListener(SequentialRequestCallback outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onNegativeClick(View v) {
        // No null check is needed: this listener is built only after a permanent denial, which
        // needs a non-null denied list.
        for (String item : (List<String>) list) {
            PermissionStatsReporter.reportClick(outer.activity, item, "setting_dialog", "#not_setting", 1, outer.request.message);
        }
        PermissionDialogs.dismissDialog(outer.activity, "PmsSettingDialog");
        // Removing the head before dispatching is what moves the chain on; otherwise the same
        // request would be prompted again.
        PermissionFlow.getDeniedRequests().add(outer.request);
        outer.requests.remove(outer.request);
        PermissionFlow.dispatchRequest(outer.activity, "", outer.callback, outer.requests, 1);

    }

    @Override
    public void onPositiveClick(View v) {
        for (String item : (List<String>) list) {
            PermissionStatsReporter.reportClick(outer.activity, item, "setting_dialog", "#go_setting", 1, outer.request.message);
        }
        PermissionFlow.requestSettingPermission(outer.activity, 1, outer.request, outer.requests, outer.callback);
    }
}
