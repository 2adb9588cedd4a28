/*
 * Splash callbacks: the loaded ad, present, show, click, countdown ticks in milliseconds, close,
 * or a CloudError.
 */
package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * 开屏广告回调（主线程）：onLoad 之后中间件自动展示，onClose 表示开屏结束（跳过或倒计时完）
 */
public interface SplashLoadListener {

    void onLoad(ISplash splash);

    void onPresent();

    void onShow();

    void onClick();

    void onTick(long millisUntilFinished);

    void onClose();

    void onError(CloudError error);
}
