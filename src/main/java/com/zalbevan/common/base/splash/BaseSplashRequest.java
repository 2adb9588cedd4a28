/*
 * request stores the listener, arms an optional main-thread timeout and calls realRequest, turning
 * anything it throws into an error. onLoaded and onError share one atomic flag, so the first
 * outcome wins: a load, an error, the timeout or an exception. The winner cancels the timeout and
 * posts to the listener; later outcomes are logged and dropped.
 */
package com.zalbevan.common.base.splash;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏请求：子类在 realRequest 里调渠道 SDK，再用 onLoaded/onError 交回结果。
 * 结果只交一次并切到主线程；param 的 timeout 到了还没有结果就按超时失败。
 */
public abstract class BaseSplashRequest implements IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {

    private static final String TAG = "BaseSplashRequest";

    public static final int CODE_PARAM_ERROR = -10002;

    public static final int CODE_TIMEOUT = -10003;

    /**
     * Atomic so that callbacks arriving on different threads settle on one winner through
     * compareAndSet.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);

    private ICloudLoadManager.CloudSplashLoadListener listener;

    private Runnable timeoutTask;

    @Override
    public final void request(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        // Stored before validation, so even the null-param error reaches the listener.
        this.listener = listener;
        if (param == null) {
            onError(CloudError.obtain(CODE_PARAM_ERROR, "请求参数不合法"));
            return;
        }
        final int timeout = param.getTimeout();
        // A zero or negative timeout arms nothing. A timeout of 3000 posts a timeout error 3 s
        // later unless a result comes first.
        if (timeout > 0) {
            timeoutTask = () -> onError(CloudError.obtain(CODE_TIMEOUT, "splash request timeout(" + timeout + "ms)"));
            MainHandler.getHandler().postDelayed(timeoutTask, timeout);
        }
        try {
            realRequest(param);
        } catch (Throwable e) {
            LogUtil.e(TAG, "realRequest failed: " + e);
            onError(CloudError.obtain(-10000, "request exception: " + e.getMessage()));
        }
    }

    public abstract void realRequest(ICloudLoadParam param);

    @Override
    public void onLoaded(final ICloudSplash ad) {
        if (!finished.compareAndSet(false, true)) {
            LogUtil.d(TAG, "onLoaded after the request finished, dropped");
            return;
        }
        cancelTimeout();
        // Read into a local, so the posted lambda uses the listener present at this moment.
        final ICloudLoadManager.CloudSplashLoadListener l = listener;
        if (l != null) {
            MainHandler.run(() -> l.onLoaded(ad));
        }
    }

    @Override
    public void onError(final CloudError error) {
        if (!finished.compareAndSet(false, true)) {
            LogUtil.d(TAG, "onError after the request finished, dropped: " + error);
            return;
        }
        cancelTimeout();
        final ICloudLoadManager.CloudSplashLoadListener l = listener;
        if (l != null) {
            MainHandler.run(() -> l.onError(error));
        }
    }

    /**
     * Called only by the winning outcome, which removes the pending timeout once and clears the
     * reference.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            MainHandler.getHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
