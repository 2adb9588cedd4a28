/*
 * Splash click-eye callbacks for the start and end of the shrink animation.
 */
package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏点睛动画回调
 */
public interface SplashClickEyeListener {

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
