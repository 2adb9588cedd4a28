/*
 * Drives a settings-page permission. performRequest reports a grant at once if one exists.
 * Otherwise it starts PermissionActivity through execute(), unless the listener intercepts the
 * request. When results come back, dispatchResult asks the requester to check the state again and
 * notify the listener. Denial and grant notices are posted to the UI thread.
 */
package permission.core.request;

import permission.core.callback.PermissionListener;
import app.permission.core.util.ThreadUtils;

public abstract class SpecialPermissionRequest<T extends SettingsRequester> extends BasePermissionRequest {
    public T requester;
    public PermissionListener listener;

    public SpecialPermissionRequest(T requester) {
        super(requester.getContext());
        this.requester = requester;
    }

    @Override
    public void performRequest() {
        // If the permission is already granted, no activity is started and onGranted is posted
        // right away.
        if (requester.isGranted()) {
            // 已经授权
            notifyGranted();
        } else {
            // A listener that returns true from interceptRequest takes control, and nothing starts
            // until it calls execute() or cancel() on this request.
            if (listener == null || !listener.interceptRequest(context, this)) {
                execute();
            }
        }
    }

    @Override
    public void onDenied() {
        // 请求被拒绝
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read inside the posted task, so the listener set at run time is
                // the one notified, and a null listener means no callback.
                if (listener != null) {
                    listener.onDenied();
                }
            }
        });
    }

    public void notifyGranted() {
        // 请求成功
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is checked here in the same way, inside the posted task.
                if (listener != null) {
                    listener.onGranted();
                }
            }
        });
    }

    /**
     * Must be called before performRequest, because performRequest checks this listener when
     * deciding whether to intercept.
     */
    public SpecialPermissionRequest setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dispatchResult(String[] permissions, int[] grantResults) {
        // 请求回调
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The permissions and grantResults arguments are ignored. The result comes from
                // the requester checking the grant state again, which matters because settings
                // pages return no grant results.
                requester.request(listener);
            }
        });
    }
}
