/*
 * A chained request that persists permission results through PermissionPrefs before passing them
 * to the listener. performRequest stops when the context or permission array is missing, and it
 * lets the listener intercept before execute runs. dispatchResult takes its lists from the
 * builder's onRequestStart callback. requestPermission stores the requested names and opens the
 * builder's settings screen.
 */
package app.permission.request;

import android.app.Activity;
import android.content.Context;

import app.permission.util.PermissionPrefs;
import app.permission.core.util.ThreadUtils;
import permission.core.callback.ListPermissionListener;
import permission.core.request.ChainedRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  内部处理保存授予权限的方法
 */
public class PermissionRequest2 extends ChainedRequest<PermissionRequest> {


    public PermissionRequest2(PermissionRequest request) {
        super(request);
    }


    @Override
    public void onDenied() {
        // This is posted to the UI thread so listener code may touch views; every requested
        // permission goes in the first list, and the second list is empty.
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
        if (context == null || permissions == null) {
            return;
        }
        // A listener that returns true from interceptRequest takes over, and execute is then not
        // called.
        if (listener != null && listener.interceptRequest(context, Arrays.asList(permissions), this)) {
            return;
        }
        execute();
    }

    /**
     * 分发权限结果
     *
     * @param deniedPermissions  返回结果的权限列表
     * @param grantResults       对应的权限授予结果
     */
    @Override
    public void dispatchResult(String[] deniedPermissions, int[] grantResults) {
        builder.onRequestStart(new ListPermissionListener() {
            @Override
            public void onResult(List<String> denied, List<String> granted) {
                // Saving comes before the listener call, so the prefs already hold these lists
                // when the listener runs.
                PermissionPrefs.savePermissions(context,denied);
                PermissionPrefs.saveGrantedPermissions(context,granted);
                if (listener != null) {
                    listener.onResult(denied, granted);
                }
            }

            @Override
            public void onRationale(List<String> shouldRequest) {
                PermissionPrefs.saveGrantedPermissions(context,shouldRequest);
                if (listener != null) {
                    listener.onRationale(shouldRequest);
                }
            }

        });
    }

    @Override
    public void requestPermission(Activity activity) {
        PermissionPrefs.saveRequested(context, Arrays.asList(permissions));
        builder.openSettings(activity, 1);
    }
}
