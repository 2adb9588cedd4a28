package com.zalbevan.protocol.sdk.push;

/**
 * 应用内推送与通知栏广告请求参数
 */
public interface IPushParam {
}
