/*
 * Interceptor chain for the user-policy flow, seeded with one UserPolicyInterceptor. Each proceed
 * call removes and starts the first pending interceptor. When none remain, the callback's
 * completion hook runs, and terminate drops the rest and reports refusal.
 */
package app.startup.interceptor;

import app.core.common.utils.CollectionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zalrevio.homepage.main.workflow.UserPolicyInterceptor;
import com.zalrevio.module.flow.BaseInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议拦截器链
 */
public class PolicyInterceptorChain implements BaseInterceptor.ProceedListener {
    private List<BaseInterceptor> interceptors = new ArrayList<>();
    private PolicyCallback callback;

    @SuppressLint("CheckResult")
    public PolicyInterceptorChain(Activity context, PolicyCallback policyCallback) {
        this.callback = policyCallback;
        // 添加用户协议拦截节点
        addInterceptor(new UserPolicyInterceptor(context, this));
    }

    @Override
    public void addInterceptor(BaseInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public boolean proceed() {
        // Interceptors are used up front to back. With only the seeded one, the first proceed
        // starts it and the second reports completion. The return value is false on every path.
        BaseInterceptor next = CollectionUtils.first(interceptors);
        if (next != null) {
            interceptors.remove(next);
            next.start();
        } else {
            // 全部拦截器执行完毕
            if (null != callback) {
                callback.onUserPolicyCompleted();
            }
        }
        return false;
    }

    @Override
    public void terminate() {
        // 在流程结束之前清空数据
        interceptors.clear();
        if (null != callback) {
            callback.onUserPolicyRefused();
        }
    }
}
