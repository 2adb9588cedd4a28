package com.zalbevan.protocol.sdk.draw;

/**
 * draw 视频请求参数
 */
public interface IDrawParam {
}
