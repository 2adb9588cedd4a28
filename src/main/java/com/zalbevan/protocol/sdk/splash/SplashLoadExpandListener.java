package com.zalbevan.protocol.sdk.splash;

/**
 * 带双开屏与自定义跳过按钮信息的开屏回调
 */
public interface SplashLoadExpandListener extends SplashLoadListener {

    /**
     * 本次展示的广告是否用接入方的跳过按钮（倒计时由 onTick 给出）
     */
    void onCustomSkipButton(boolean isSupport);

    /**
     * 本次请求是否会连续展示两个开屏
     */
    void onDoubleSplash(boolean isDoubleSplash);

    /**
     * 双开屏的第二个广告开始展示
     */
    void onSecondLoad(ISplash splash);
}
