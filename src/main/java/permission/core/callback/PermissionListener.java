/*
 * Callback for a single special permission: an optional hook before the request, then exactly one
 * of granted or denied.
 */
package permission.core.callback;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

public abstract class PermissionListener {
    /**
     * 自定义请求前调用，返回 true 表示拦截此次请求
     * 注意：在拦截后需要在合适的时机手动执行 executor.execute() 执行请求
     */
    public boolean interceptRequest(Context context, PermissionExecutor executor) {
        // By default this returns false, so the request goes ahead without a pause.
        return false;
    }

    public abstract void onGranted();
    
    public abstract void onDenied();
}
