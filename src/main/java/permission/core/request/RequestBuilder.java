/*
 * Contract for builders that handle multi-permission requests. A builder holds the context, starts
 * requests, turns grant results into listener calls, creates request objects of type T, and opens
 * settings pages.
 */
package permission.core.request;

import android.app.Activity;
import android.content.Context;

import permission.core.callback.ListPermissionListener;

public abstract class RequestBuilder<T> {
    /**
     * 构造方法需要传入 Context 上下文对象
     */
    public Context context;

    public RequestBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 请求权限
     */
    public abstract void request(ListPermissionListener listener);

    /**
     * grantResults holds one result per requested permission, and the implementation reports them
     * through the given listener.
     */
    public abstract void onRequestResult(int[] grantResults, ListPermissionListener listener);

    /**
     * Returns the request object of type T that is tied to this builder.
     */
    public abstract T createRequest(ListPermissionListener listener);

    public abstract void openSettings(Activity activity, int requestCode);

    /**
     * 检查权限当前状态并回调（全部授予走 onRationale，否则 onResult），不弹系统弹窗
     */
    public abstract void onRequestStart(ListPermissionListener listener);
}
