/*
 * Splash request: ad slot, the Activity and container to show in, an optional skip-button
 * container, container size, start type, two timeouts and a double-splash switch.
 */
package com.zalbevan.protocol.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏请求参数
 */
public interface ISplashRequestParam {

    String getAdSenseId();

    Activity getActivity();

    ViewGroup getAdContainer();

    /**
     * 接入方自定义跳过按钮的容器，可为 null
     */
    ViewGroup getSkipContainer();

    int getContainerWidth();

    int getContainerHeight();

    /**
     * 冷启动或热启动
     */
    int getStartType();

    /**
     * 请求到加载成功的时长限制，毫秒，0 为默认
     */
    int getRequestTimeout();

    /**
     * 请求到曝光的时长限制，毫秒，0 为不限制
     */
    int getRenderTimeout();

    boolean isDoubleSplashEnable();
}
