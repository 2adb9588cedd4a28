package com.zalbevan.protocol.sdk.splash;

/**
 * 交给接入方的开屏广告，展示由中间件放进请求时给的容器
 */
public interface ISplash {
}
