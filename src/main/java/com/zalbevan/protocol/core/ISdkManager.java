package com.zalbevan.protocol.core;

/**
 * 渠道 SDK 管理：初始化，并在初始化完成后给出该渠道的加载管理器
 */
public interface ISdkManager {

    void init(ICloudSdkParam param);

    /**
     * 初始化完成前返回 null
     */
    ICloudLoadManager getLoadManager();
}
