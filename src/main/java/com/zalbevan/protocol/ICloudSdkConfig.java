/*
 * Supplies setup values: app id, two channels, configuration JSON text, and the SDK version as a
 * code and a name.
 */
package com.zalbevan.protocol;

/**
 * 广告中间件的接入配置
 */
public interface ICloudSdkConfig {

    String getAppId();

    String getAppChannel();

    String getJarChannel();

    String getSdkConfigJson();

    int getSdkVersionCode();

    String getSdkVersionName();
}
