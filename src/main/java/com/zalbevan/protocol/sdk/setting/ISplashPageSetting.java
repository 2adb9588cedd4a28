package com.zalbevan.protocol.sdk.setting;

/**
 * 开屏页面设置
 */
public interface ISplashPageSetting {
}
