/*
 * Handles the sequential-mode warning dialog: a positive click reports, dismisses the dialog and
 * resumes the chain with #warning_dialog as the source.
 */
package permission.core;

import android.view.View;

import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

public class WarningDialogListener implements OnConfirmClickListener {

    public final SequentialRequestCallback outer;

    public final List list;

    public WarningDialogListener(SequentialRequestCallback outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onNegativeClick(View v) {

    }

    @Override
    public void onPositiveClick(View v) {
        if (list != null) {
            // list may be null, because the warning can follow a null deniedList.
            for (String item : (List<String>) list) {
                PermissionStatsReporter.reportClick(outer.activity, item, "warning_dialog", "#known", 1, outer.request.message);
            }
        }
        PermissionDialogs.dismissDialog(outer.activity, "PmsWarningDialog");
        // The request stays at the head, so requestNextGroupModern prompts it again; a second
        // denial then finds finishOnDenied true and records the request as denied.
        PermissionFlow.dispatchRequest(outer.activity, "#warning_dialog", outer.callback, outer.requests, 1);
    }

}
