/*
 * Holds what a channel SDK manager needs to initialize: context, app id, key and name from a
 * config SDK entry, plus a params map. The class is package-private, so only code in this package
 * builds it.
 */
package com.zalbevan.shell.sdk;

import android.content.Context;

import com.zalbevan.protocol.core.ICloudSdkParam;

import java.util.Map;

/**
 * 交给渠道 SdkManager 的初始化参数
 */
final class CloudSdkParam implements ICloudSdkParam {

    private final Context context;
    private final String appId;
    private final String appKey;
    private final String appName;
    private final Map<String, Object> params;

    /**
     * Stores the map reference as given, so later changes by the creator are visible through
     * getParams.
     */
    CloudSdkParam(Context context, String appId, String appKey, String appName, Map<String, Object> params) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appName = appName;
        this.params = params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
