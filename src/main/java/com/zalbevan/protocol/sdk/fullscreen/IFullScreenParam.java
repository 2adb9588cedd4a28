package com.zalbevan.protocol.sdk.fullscreen;

/**
 * 全屏视频请求参数
 */
public interface IFullScreenParam {
}
