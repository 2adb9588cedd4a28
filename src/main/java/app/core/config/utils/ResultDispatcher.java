package app.core.config.utils;

import android.content.Intent;

/**
 * 页面结果分发：页面收到请求码 444 的结果后交给这里，再转给发起请求时登记的回调（一次有效）
 */
public class ResultDispatcher {

    private static volatile ResultDispatcher instance;

    private ResultCallback callback;

    private ResultDispatcher() {
    }

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResultDispatcher.class) {
                if (instance == null) {
                    instance = new ResultDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; only the last request gets the result.
     */
    public void setResultCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    public void dispatchResult(int resultCode, Intent data) {
        ResultCallback current = callback;
        // Cleared before the call, so a callback that starts a new request can register again.
        callback = null;
        if (current != null) {
            current.onResult(resultCode, data);
        }
    }

    public interface ResultCallback {

        void onResult(int resultCode, Intent data);
    }
}
