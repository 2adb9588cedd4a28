/*
 * Base step in an interceptor chain. The chain calls start(), which by default runs intercept(),
 * which by default just proceeds. A subclass overrides intercept, or prepare, checkLimits,
 * getSequence and setActivityPop, to do its work. The listener is reached only when the step calls
 * proceed() or terminate().
 */
package com.zalrevio.module.flow;

import android.app.Activity;

import com.zalrevio.module.user.bean.DTOActivityPop;

import java.lang.ref.WeakReference;

/**
 * 流程拦截器：由所在的拦截器链启动，处理完调用 proceed() 交给链启动下一个
 */
public abstract class BaseInterceptor {

    /**
     * 拦截器链：proceed 启动下一个拦截器，terminate 结束整条链
     */
    public interface ProceedListener {
        void addInterceptor(BaseInterceptor interceptor);

        boolean proceed();

        void terminate();
    }

    /**
     * Weak, so a waiting interceptor does not keep the activity alive. getActivity may return null
     * once the activity is collected.
     */
    private final WeakReference<Activity> activityRef;
    private final ProceedListener proceedListener;

    public BaseInterceptor(Activity activity, ProceedListener proceedListener) {
        this.activityRef = new WeakReference<>(activity);
        this.proceedListener = proceedListener;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ProceedListener getProceedListener() {
        return proceedListener;
    }

    // 链调用的入口，默认直接拦截
    public void start() {
        intercept();
    }

    public void intercept() {
        proceed();
    }

    // 自己的工作异步进行时，先让链继续往下走
    public void prepare() {
        proceed();
    }

    public void checkLimits() {
    }

    public int getSequence() {
        // Every interceptor that does not override this reports 0.
        return 0;
    }

    public boolean proceed() {
        // Without a listener there is no chain: proceed returns false and terminate does nothing.
        if (proceedListener != null) {
            return proceedListener.proceed();
        }
        return false;
    }

    public void terminate() {
        if (proceedListener != null) {
            proceedListener.terminate();
        }
    }

    // 会员弹窗配置，加入链之前交给对应的拦截器，默认不关心
    public void setActivityPop(DTOActivityPop activityPop) {
    }
}
