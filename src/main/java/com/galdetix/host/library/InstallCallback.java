/*
 * Reports a plugin install outcome: failure with an error code, success, or readiness.
 */
package com.galdetix.host.library;

/**
 * 插件安装结果回调
 */
public interface InstallCallback {

    void onFailed(int errorCode);

    void onSuccess();

    void onReady();
}
