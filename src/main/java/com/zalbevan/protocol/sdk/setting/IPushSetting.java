package com.zalbevan.protocol.sdk.setting;

/**
 * 推送广告设置
 */
public interface IPushSetting {
}
