/*
 * Splash ad contract: showSplash places a loaded ad in a container, notNeedCountDown decides who
 * drives the countdown, and the click-eye methods manage shrinking the splash into a corner
 * window.
 */
package com.zalbevan.protocol.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告：加载成功后由中间件调用 showSplash 放进容器，展示过程经 CloudSplashInteractionListener 回调
 */
public interface ICloudSplash extends ICloudAd {

    /**
     * skipView 为接入方的跳过按钮，可为 null
     */
    void showSplash(ViewGroup container, View skipView, CloudSplashInteractionListener listener);

    /**
     * true：倒计时由渠道 SDK 自己负责；false：由中间件倒计时并在结束时关闭
     */
    boolean notNeedCountDown();

    View getSplashView();

    int[] getSplashClickEyeSizeToDp();

    /**
     * Click-eye listeners are typed as Object, so each adapter decides which type it accepts.
     */
    void setSplashClickEyeListener(Object splashClickEyeListener);

    void setSplashClickEyeInteractionListener(Object interactionListener);

    void startClickEye();

    void splashClickEyeAnimationFinish();

    interface CloudSplashInteractionListener {

        void onPresent();

        void onShowSuccess();

        void onShowError(String message);

        void onShow(View view);

        void onClick(View view);

        void onSkip();

        void onDismiss();

        /**
         * Remaining countdown time in milliseconds.
         */
        void onTick(long millisUntilFinished);
    }
}
