package com.zalbevan.protocol.sdk.setting;

/**
 * Banner 广告请求设置
 */
public interface IBannerSetting {
}
