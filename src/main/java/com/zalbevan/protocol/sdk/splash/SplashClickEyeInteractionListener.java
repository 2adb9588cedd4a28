/*
 * Splash click-eye callback for a click on the small corner window.
 */
package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏点睛（缩小到角落的小窗）点击回调
 */
public interface SplashClickEyeInteractionListener {

    void onClick();
}
