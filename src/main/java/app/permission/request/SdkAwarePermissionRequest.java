/*
 * A runtime permission request that adapts to the API level. performRequest checks its input, lets
 * the listener intercept, then calls execute, and below API 23 execute skips the system dialog and
 * dispatches with no results. dispatchResult rebuilds the grant codes in the order of the
 * requested permissions and hands them to the builder. The builder's classified lists reach the
 * listener on the UI thread.
 */
package app.permission.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import app.permission.core.util.ThreadUtils;
import permission.core.callback.ListPermissionListener;
import permission.core.request.ChainedRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  新建权限请求
 */
public class SdkAwarePermissionRequest extends ChainedRequest<PermissionRequest> {

    public SdkAwarePermissionRequest(PermissionRequest permissionRequest) {
        super(permissionRequest);
    }

    @Override
    public void onDenied() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(Arrays.asList(permissions), new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void performRequest() {
        // With nothing valid to request, the listener gets onRationale with null instead of a
        // result, and no request is made.
        if (permissions == null || permissions.length <= 0 || builder == null) {
            if (listener != null) {
                listener.onRationale(null);
            }
            return;
        }
        if (listener != null && listener.interceptRequest(context, Arrays.asList(permissions), this)) {
            return;
        }
        execute();
    }

    /**
     * 分发权限结果回调到具体的监听器
     *
     * @param deniedPermissions  返回结果的权限列表
     * @param grantResults       对应的权限授予结果列表
     */
    @Override
    public void dispatchResult(final String[] deniedPermissions, final int[] grantResults) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slots start at 0, which equals PackageManager.PERMISSION_GRANTED, so a
                // permission missing from the returned arrays, and every permission when both
                // arrays are null, is passed on as granted.
                int[] results = new int[permissions.length];
                if (deniedPermissions != null && grantResults != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        // Entries are matched by name rather than index, so the order of the
                        // returned array does not matter; for example, requested [CAMERA,
                        // RECORD_AUDIO] with returned [RECORD_AUDIO] and [-1] gives results [0,
                        // -1].
                        for (int j = 0; j < deniedPermissions.length; j++) {
                            if (permission.equals(deniedPermissions[j])) {
                                results[i] = grantResults[j];
                                break;
                            }
                        }
                    }
                }
                builder.onRequestResult(results, new ListPermissionListener() {

                    @Override
                    public void onResult(List<String> granted, List<String> denied) {
                        if (listener != null) {
                            listener.onResult(granted, denied);
                        }
                    }

                    @Override
                    public void onRationale(List<String> shouldRequest) {
                        if (listener != null) {
                            listener.onRationale(shouldRequest);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void execute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.execute();
        } else {
            // Below API 23 there is no runtime dialog, so results are dispatched at once with null
            // arrays, which leaves every slot at 0.
            dispatchResult(null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity activity) {
        if (activity != null) {
            try {
                // This uses request code 1; a null activity skips the call, and any exception is
                // only printed.
                activity.requestPermissions(permissions, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
