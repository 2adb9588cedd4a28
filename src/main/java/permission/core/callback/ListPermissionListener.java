/*
 * Callback for requests that cover several permissions: an optional hook before the request, a
 * rationale notice, and a final split into accepted and rejected lists.
 */
package permission.core.callback;

import android.content.Context;

import com.galdetix.epermission.callback.PermissionExecutor;

import java.util.List;

public abstract class ListPermissionListener {
    /**
     * 自定义请求前调用，返回 true 表示拦截此次请求
     * 注意：在拦截后需要在合适的时机手动执行 executor.execute() 执行请求
     */
    public boolean interceptRequest(Context context, List<String> permissions, PermissionExecutor executor) {
        // By default nothing is intercepted, so the request goes ahead.
        return false;
    }

    /**
     * Receives the permissions that the caller should explain to the user.
     */
    public abstract void onRationale(List<String> permissions);

    /**
     * 权限结果回调
     *
     * @param accepted 所有通过的权限
     */
    public abstract void onResult(List<String> accepted, List<String> rejected);
}
