package com.zalbevan.protocol.sdk.setting;

/**
 * 敏感信息（设备标识等）获取设置
 */
public interface ISensitiveSetting {
}
