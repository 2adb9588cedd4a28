/*
 * Startup chain holding an SdkInitInterceptor, added only while the static SDK flag is false,
 * followed by a ColdStartInterceptor. Each proceed call removes and starts one pending
 * interceptor. An empty chain does nothing and has no completion callback.
 */
package app.startup.interceptor;

import app.core.common.utils.CollectionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zalrevio.module.flow.BaseInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动过程任务拦截器链：
 * - SdkInitInterceptor: sdk初始化
 * - ColdStartInterceptor: 冷启动
 */
public class SecondaryStartupChain implements BaseInterceptor.ProceedListener {
    private List<BaseInterceptor> interceptors = new ArrayList<>();

    @SuppressLint("CheckResult")
    public SecondaryStartupChain(Activity activity) {
        // 1.初始化sdk
        if (!SdkInitInterceptor.isSdkInitialized()) {
            addInterceptor(new SdkInitInterceptor(activity,this));

        }
        // 2.冷启动任务
        addInterceptor(new ColdStartInterceptor(activity,this));
    }

    @Override
    public void addInterceptor(BaseInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public boolean proceed() {
        // Example: with the flag false, the list is [SdkInit, ColdStart]. The first proceed starts
        // SdkInit, the second starts ColdStart, and later calls do nothing.
        BaseInterceptor next = CollectionUtils.first(interceptors);
        if (next != null) {
            interceptors.remove(next);
            next.start();
        }
        return false;
    }

    @Override
    public void terminate() {
        //在流程结束之前清空数据
        interceptors.clear();
    }
}
