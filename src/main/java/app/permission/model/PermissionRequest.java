/*
 * Bundles what a permission request carries: the permissions to ask for, dialog settings and
 * behavior flags. getPermissions prefers the array form over singlePermission.
 */
package app.permission.model;

import app.permission.ui.model.DialogConfig;

import android.text.TextUtils;

public class PermissionRequest {
    public DialogConfig dialog;
    public String[] permissions;
    public boolean showDialog;
    public boolean showRationale;
    public boolean finishOnDenied;
    public boolean forceRequest;
    public String message;
    public DialogConfig warningDialog;
    public String singlePermission;
    public String[] getPermissions() {
        if (permissions != null && permissions.length>0) {
            return permissions;
        }
        
        if (!TextUtils.isEmpty(singlePermission)){
            return new String[]{singlePermission};
        }

        // Null, not an empty array, comes back when permissions is null or empty and
        // singlePermission is empty, so callers must check for null.
        return null;
    }
}
