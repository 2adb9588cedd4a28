/*
 * Contract for template interstitials. In HonorInterstitialExpressLoader, render reports only
 * through the interaction listener, so set the listener before render and call showInterstitial
 * last.
 */
package com.zalbevan.protocol.core;

import android.app.Activity;
import android.view.View;

/**
 * 模板插屏广告：render 成功后用 showInterstitial 在页面上弹出
 */
public interface ICloudInterstitialExpress extends ICloudAd {

    void setInterstitialInteractionListener(CloudInterstitialInteractionListener listener);

    void render();

    void showInterstitial(Activity activity);

    void setVideoListener(CloudVideoListener videoListener);

    interface CloudInterstitialInteractionListener {

        void onRenderSuccess();

        void onRenderFail(String message);

        void onShow(View view);

        void onClick(View view);

        void onClose();
    }
}
