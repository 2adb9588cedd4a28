/*
 * Startup chain that runs an IdleTaskInterceptor and then a DelayTaskInterceptor, one per proceed
 * call, in insertion order. Once the list is empty proceed does nothing, and terminate only clears
 * the pending interceptors without any callback.
 */
package app.startup.interceptor;

import app.core.common.utils.CollectionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zalrevio.module.flow.BaseInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务拦截器链：
 * - IdleTaskInterceptor: Idle队列调度
 * - DelayTaskInterceptor: 延迟任务
 */
public class StartupChain implements BaseInterceptor.ProceedListener {

    private List<BaseInterceptor> interceptors = new ArrayList<>();

    @SuppressLint("CheckResult")
    public StartupChain(Activity context) {
        // 空闲任务
        addInterceptor(new IdleTaskInterceptor(context, this));
        // 延迟任务
        addInterceptor(new DelayTaskInterceptor(context, this));
    }

    @Override
    public void addInterceptor(BaseInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public boolean proceed() {
        // Each call takes the first interceptor and removes it before starting it, so the next
        // call moves on to the following one. The return value is always false.
        BaseInterceptor next = CollectionUtils.first(interceptors);
        if (next != null) {
            interceptors.remove(next);
            next.start();
        }
        return false;
    }

    @Override
    public void terminate() {
        // 在流程结束之前清空数据
        interceptors.clear();
    }
}
