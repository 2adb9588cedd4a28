/*
 * Handles the batch-mode warning dialog: a positive click reports, dismisses the dialog and
 * resumes the chain with #warning_dialog as the source.
 */
package permission.core;

import android.view.View;

import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

public class WarningConfirmListener implements OnConfirmClickListener {

    public final RequestResultCallback outer;

    public final List list;

    public WarningConfirmListener(RequestResultCallback outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onNegativeClick(View v) {

    }

    @Override
    public void onPositiveClick(View v) {
        // list may be null, because the warning also opens when deniedList was null.
        if (list != null) {
            for (String item : (List<String>) list) {
                PermissionStatsReporter.reportClick(outer.activity, item, "warning_dialog", "#known", 0, outer.request.message);
            }
        }
        PermissionDialogs.dismissDialog(outer.activity, "PmsWarningDialog");
        // The request is not removed, so requestNextGroupLegacy sends the same request to the
        // system again.
        PermissionFlow.dispatchRequest(outer.activity, "#warning_dialog", outer.callback, outer.requests, 0);
    }

}
