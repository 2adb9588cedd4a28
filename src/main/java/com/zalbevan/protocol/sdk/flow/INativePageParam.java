package com.zalbevan.protocol.sdk.flow;

/**
 * 原生信息流页面请求参数
 */
public interface INativePageParam {
}
