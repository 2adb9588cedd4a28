/*
 * Handles the batch-mode setting dialog: a positive click reports each denied permission and hands
 * the request to PermissionFlow's setting request, which continues the chain.
 */
package permission.core;

import android.view.View;

import app.permission.util.PermissionStatsReporter;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

public class SettingConfirmListener implements OnConfirmClickListener {

    public final RequestResultCallback outer;

    public final List list;

    public SettingConfirmListener(RequestResultCallback outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onNegativeClick(View v) {

    }

    @Override
    public void onPositiveClick(View v) {
        // list is the denied list and cannot be null, since this dialog opens only when forever is
        // true, which needs a non-null denied list.
        for (String item : (List<String>) list) {
            PermissionStatsReporter.reportClick(outer.activity, item, "setting_dialog", "#go_setting", 0, outer.request.message);
        }
        PermissionFlow.requestSettingPermission(outer.activity, 0, outer.request, outer.requests, outer.callback);
    }
}
