/*
 * Carries one permission request for a PermissionRequest builder from the first check, through the
 * system prompt, to the final report. performRequest runs the builder's onRequestStart. A split
 * with denials is stored in the two public lists, and unless the listener's interceptRequest takes
 * over, execute starts the prompt, which on M+ goes through the ChainedRequest parent and
 * requestPermission. dispatchResult then reorders the returned codes into the task's own order,
 * passes them to onRequestResult and records each pending permission's outcome in PermissionPrefs
 * before forwarding.
 */
package app.permission.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.List;

import app.permission.util.PermissionPrefs;
import app.permission.core.util.ThreadUtils;
import permission.core.callback.ListPermissionListener;
import permission.core.request.ChainedRequest;

public class PermissionTask extends ChainedRequest<PermissionRequest> {
    /**
     * Set from the first check's denied and granted lists. requestPermission prompts for
     * pendingPermissions, and dispatchResult uses them to decide which outcomes to record.
     */
    public List<String> pendingPermissions;
    public List<String> grantedPermissions;

    public PermissionTask(PermissionRequest builder) {
        super(builder);
    }

    @Override
    public void onDenied() {
        // Reports the split stored by the last check again, on the ThreadUtils thread. Both lists
        // stay null if no check has produced a split yet.
        ThreadUtils.runOnThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(pendingPermissions, grantedPermissions);
                }
            }
        });
    }

    @Override
    public void performRequest() {
        // Empty or missing input counts as nothing denied and is reported with a null granted
        // list.
        if (permissions == null || permissions.length == 0 || builder == null) {
            if (listener != null) {
                listener.onRationale(null);
            }
            return;
        }

        ((PermissionRequest) builder).onRequestStart(new ListPermissionListener() {
            @Override
            public void onResult(List<String> denied, List<String> granted) {
                pendingPermissions = denied;
                grantedPermissions = granted;
                // A true return from interceptRequest leaves the prompt to the listener, which
                // receives this task so it can continue later.
                if (PermissionTask.this.listener != null && PermissionTask.this.listener.interceptRequest(PermissionTask.this.context, denied, PermissionTask.this)) {
                    // 处理结果,但有未授权,在回调中完成权限请求
                } else {
                    PermissionTask.this.execute();
                }
            }

            @Override
            public void onRationale(List<String> granted) {
                if (PermissionTask.this.listener != null) {
                    PermissionTask.this.listener.onRationale(granted);
                }
            }
        });
    }

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        ThreadUtils.runOnThread(new Runnable() {
            @Override
            public void run() {
                // Codes are placed in the task's own array order, and a permission missing from
                // the returned arrays keeps 0, which equals PackageManager.PERMISSION_GRANTED.
                // Example: task [A, B], returned [B] with [-1], gives [0, -1].
                final int[] transferResults = new int[PermissionTask.this.permissions.length];
                // 响应结果回调
                if (permissions != null && grantResults != null) {
                    // 进行多权限匹配
                    for (int index = 0; index < PermissionTask.this.permissions.length; index++) {
                        String permission = PermissionTask.this.permissions[index];
                        for (int i = 0; i < permissions.length; i++) {
                            if (permission.equals(permissions[i])) {
                                transferResults[index] = grantResults[i];
                                break;
                            }
                        }
                    }
                }

                ((PermissionRequest) builder).onRequestResult(transferResults, new ListPermissionListener() {
                    @Override
                    public void onRationale(final List<String> granted) {
                        // When everything is granted, the pending list saved by requestPermission
                        // is cleared.
                        if (pendingPermissions != null)
                            PermissionPrefs.clearPending(PermissionTask.this.context, pendingPermissions);

                        if (PermissionTask.this.listener != null) {
                            PermissionTask.this.listener.onRationale(granted);
                        }
                    }

                    @Override
                    public void onResult(List<String> denied, List<String> granted) {
                        // Only permissions that were actually prompted get an outcome recorded for
                        // this request.
                        if (pendingPermissions != null) {
                            for (String permission : denied) {
                                if (pendingPermissions.contains(permission)) {
                                    PermissionPrefs.markRequestDenied(PermissionTask.this.context, permission);
                                }
                            }
                            for (String permission : granted) {
                                if (pendingPermissions.contains(permission)) {
                                    PermissionPrefs.markRequestGranted(PermissionTask.this.context, permission);
                                }
                            }
                        }

                        //完成
                        if (PermissionTask.this.listener != null) {
                            PermissionTask.this.listener.onResult(denied, granted);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void execute() {
        // Below M no prompt is raised. dispatchResult(null, null) produces an all-zero array, so
        // onRequestResult decides from RationaleChecker alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.execute();
        } else {
            dispatchResult(null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity targetActivity) {
        try {
            // The pending list is saved before the dialog is requested with code 1; an exception
            // is printed and not rethrown.
            if (targetActivity != null && pendingPermissions != null) {
                PermissionPrefs.savePending(context, pendingPermissions);
                targetActivity.requestPermissions(pendingPermissions.toArray(new String[0]), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
