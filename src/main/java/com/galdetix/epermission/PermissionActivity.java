/*
 * Runs a permission request inside a transparent, animation-free Activity and hands the outcome
 * back to the request object. start() stores the RequestListener in a static map under a fresh id
 * and puts only that id in the Intent. onCreate looks the listener up and calls requestPermission
 * once. A system result, or a return from another page, goes through dispatch(), which removes the
 * entry, finishes and then calls dispatchResult. If the page finishes with no result, onDestroy
 * removes the entry and cancels a PermissionExecutor; the map is shared by all instances and
 * guarded by synchronizing on itself.
 */
package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

/**
 * 透明的权限申请页：创建后让请求弹出系统权限弹窗（或打开设置页），拿到结果交回请求后关闭。
 * 请求对象不能放进 Intent，按编号存在内存里。
 */
public class PermissionActivity extends Activity {

    private static final String KEY_REQUEST_ID = "epermission_request_id";

    /**
     * Keyed by request id; every put and remove happens inside synchronized (LISTENERS), and an
     * entry is removed when a result arrives, the page closes without one, or starting the page
     * fails.
     */
    private static final SparseArray<RequestListener> LISTENERS = new SparseArray<>();
    /**
     * Pre-incremented before use, so the first id is 1 and the -1 fallback in onCreate never
     * matches a stored entry.
     */
    private static int sNextId = 0;

    private RequestListener mListener;
    private int mRequestId = -1;

    public static void start(Context context, RequestListener listener) {
        if (context == null || listener == null) {
            return;
        }
        int id;
        synchronized (LISTENERS) {
            id = ++sNextId;
            LISTENERS.put(id, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_ID, id);
        // Starting an Activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The page never started, so nothing else will remove this entry or report back; drop
            // it here and cancel the request when it is an executor.
            synchronized (LISTENERS) {
                LISTENERS.remove(id);
            }
            if (listener instanceof PermissionExecutor) {
                ((PermissionExecutor) listener).cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the Intent or the extra is missing, which finds no listener and
        // closes the page.
        mRequestId = getIntent() != null ? getIntent().getIntExtra(KEY_REQUEST_ID, -1) : -1;
        synchronized (LISTENERS) {
            mListener = LISTENERS.get(mRequestId);
        }
        // 进程被回收后重建时请求已丢失，直接关闭
        if (mListener == null) {
            finish();
            return;
        }
        // A restored instance keeps the listener in the map, but the earlier instance already
        // issued the request, so it is not issued twice.
        if (savedInstanceState == null) {
            mListener.requestPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatch(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页返回，由请求自己重新检查权限状态
        dispatch(null, null);
    }

    private void dispatch(String[] permissions, int[] grantResults) {
        RequestListener listener = mListener;
        // Cleared before finish() so onDestroy sees no listener and does not cancel a request that
        // already has its result.
        mListener = null;
        synchronized (LISTENERS) {
            LISTENERS.remove(mRequestId);
        }
        // The page is asked to close before dispatchResult runs, so the listener's callback
        // happens after finish().
        finish();
        if (listener != null) {
            listener.dispatchResult(permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没拿到结果就被关闭（如按返回键），按取消处理，请求方收到拒绝
        if (isFinishing() && mListener != null) {
            RequestListener listener = mListener;
            mListener = null;
            synchronized (LISTENERS) {
                LISTENERS.remove(mRequestId);
            }
            if (listener instanceof PermissionExecutor) {
                ((PermissionExecutor) listener).cancel();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations keep the transparent page from showing a transition when
        // it closes.
        overridePendingTransition(0, 0);
    }
}
