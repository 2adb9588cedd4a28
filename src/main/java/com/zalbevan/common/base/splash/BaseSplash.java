/*
 * showSplash stores the container, skip view and listener, resets the finished flag, and then
 * either reports a missing container or calls the subclass show. After onShowSuccess starts the
 * countdown, mTickTask runs once a second on the main handler, reporting the time left until it
 * reaches zero and then dismissing. onSkip and onDismiss both pass through finish, which stops the
 * countdown and lets only the first of them reach the listener. Listener calls are posted through
 * MainHandler.run, and destroy stops the timer and drops the listener, so later events find no one
 * to call.
 */
package com.zalbevan.common.base.splash;

import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.base.BaseCloudAd;
import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

import org.json.JSONObject;

/**
 * 开屏广告适配器的父类。子类实现 createRequest（加载）和 show（把广告放进 mContainer），
 * 渠道事件经 onPresent/onShow/onClick/onSkip/onDismiss/onTick 等回给中间件（主线程）。
 * notNeedCountDown 为 false 时由这里倒计时（expandParam 的 skip_time 秒，默认 5 秒），结束按 onDismiss 处理。
 */
public abstract class BaseSplash extends BaseCloudAd implements ICloudSplash {

    /**
     * Used when expandParam has no positive skip_time.
     */
    private static final long DEFAULT_COUNT_DOWN_MILLIS = 5000L;

    private static final long TICK_MILLIS = 1000L;

    protected final ICloudLoadParam mLoadParam;

    protected ViewGroup mContainer;

    protected View mSkipView;

    /**
     * Cleared by destroy. Every callback checks it, so events after destroy are dropped.
     */
    private CloudSplashInteractionListener mInteractionListener;

    /**
     * Set by the first onSkip or onDismiss and reset by each showSplash. It also stops onTick from
     * reporting after the end.
     */
    private boolean mFinished;

    /**
     * Milliseconds left. Only startCountDown and mTickTask change it, both running inside
     * main-handler posts.
     */
    private long mRemainMillis;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            // With 5000 ms, startCountDown reports 5000, then the ticks report 4000, 3000, 2000
            // and 1000. The fifth tick reaches 0 and dismisses instead of reporting.
            mRemainMillis -= TICK_MILLIS;
            if (mRemainMillis <= 0) {
                onDismiss();
            } else {
                onTick(mRemainMillis);
                // Reposts this same instance, which is what stopCountDown removes by reference.
                MainHandler.getHandler().postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public BaseSplash(ICloudLoadParam param) {
        this.mLoadParam = param;
    }

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        // A new request object for each load, so each load has its own one-shot result and
        // timeout.
        createRequest().request(param, listener);
    }

    public abstract IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest();

    /**
     * 把已加载的广告展示到 mContainer，成功后调 onPresent、onShowSuccess，失败调 onShowError
     */
    public abstract void show();

    public String getSlotId() {
        // Null when no load param was given to the constructor.
        return mLoadParam == null ? null : mLoadParam.getSlotId();
    }

    @Override
    public void showSplash(ViewGroup container, View skipView, CloudSplashInteractionListener listener) {
        mContainer = container;
        mSkipView = skipView;
        mInteractionListener = listener;
        // Reset before the container check, so showing again starts a fresh skip and dismiss
        // cycle.
        mFinished = false;
        // Goes through onShowError, which also stops any running countdown before telling the
        // listener.
        if (container == null) {
            onShowError("container is null");
            return;
        }
        // The skip view gets a click handler only when this class runs the countdown; with
        // notNeedCountDown true it is left untouched here.
        if (skipView != null && !notNeedCountDown()) {
            skipView.setOnClickListener(v -> onSkip());
        }
        show();
    }

    @Override
    public boolean notNeedCountDown() {
        // The default of false makes this class run the countdown and handle the skip view.
        return false;
    }

    public void onPresent() {
        MainHandler.run(() -> {
            if (mInteractionListener != null) {
                mInteractionListener.onPresent();
            }
        });
    }

    public void onShowSuccess() {
        MainHandler.run(() -> {
            if (mInteractionListener != null) {
                mInteractionListener.onShowSuccess();
            }
            // The countdown starts only after a successful show and inside the same post, so the
            // first tick follows onShowSuccess.
            if (!notNeedCountDown()) {
                startCountDown();
            }
        });
    }

    public void onShowError(String message) {
        MainHandler.run(() -> {
            stopCountDown();
            if (mInteractionListener != null) {
                mInteractionListener.onShowError(message);
            }
        });
    }

    public void onShow(View view) {
        MainHandler.run(() -> {
            if (mInteractionListener != null) {
                mInteractionListener.onShow(view);
            }
        });
    }

    public void onClick(View view) {
        MainHandler.run(() -> {
            if (mInteractionListener != null) {
                mInteractionListener.onClick(view);
            }
        });
    }

    public void onTick(long millisUntilFinished) {
        MainHandler.run(() -> {
            // A tick already queued when the ad finished is dropped by the mFinished check.
            if (!mFinished && mInteractionListener != null) {
                mInteractionListener.onTick(millisUntilFinished);
            }
        });
    }

    /**
     * 用户点了跳过；和 onDismiss 一样只回调一次
     */
    public void onSkip() {
        MainHandler.run(() -> {
            // finish returns false after the first end event or when there is no listener. So a
            // skip after an automatic dismiss does nothing, and the listener used here cannot be
            // null.
            if (finish()) {
                mInteractionListener.onSkip();
            }
        });
    }

    /**
     * 倒计时结束或广告自行关闭
     */
    public void onDismiss() {
        MainHandler.run(() -> {
            if (finish()) {
                mInteractionListener.onDismiss();
            }
        });
    }

    private boolean finish() {
        // Stops the timer even when the ad is already finished, so no tick survives a repeated end
        // event.
        stopCountDown();
        if (mFinished) {
            return false;
        }
        mFinished = true;
        // With no listener the end is still recorded, but nothing is called.
        return mInteractionListener != null;
    }

    private void startCountDown() {
        // Removing the task first keeps two tick chains from running if onShowSuccess fires twice.
        stopCountDown();
        mRemainMillis = countDownMillis();
        onTick(mRemainMillis);
        MainHandler.getHandler().postDelayed(mTickTask, TICK_MILLIS);
    }

    private void stopCountDown() {
        MainHandler.getHandler().removeCallbacks(mTickTask);
    }

    private long countDownMillis() {
        if (mLoadParam != null && mLoadParam.getExpandParam() != null) {
            try {
                // A skip_time of 3 gives 3000 ms. A missing, zero or negative value, or JSON that
                // fails to parse, falls back to 5000.
                int skipTime = new JSONObject(mLoadParam.getExpandParam()).optInt("skip_time");
                if (skipTime > 0) {
                    return skipTime * 1000L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_COUNT_DOWN_MILLIS;
    }

    @Override
    public View getSplashView() {
        // Returns the container, since the subclass renders the ad into it.
        return mContainer;
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    @Override
    public void setSplashClickEyeListener(Object splashClickEyeListener) {
    }

    @Override
    public void setSplashClickEyeInteractionListener(Object interactionListener) {
    }

    @Override
    public void startClickEye() {
    }

    @Override
    public void splashClickEyeAnimationFinish() {
    }

    @Override
    public void destroy() {
        // Queued callbacks then find no listener and return; mFinished is left as it is.
        stopCountDown();
        mInteractionListener = null;
    }
}
