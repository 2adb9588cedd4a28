/*
 * Offers one entry per ad type, each taking load parameters and a typed listener. The listener
 * types fix the result: a single ad for splash and both interstitial kinds, and a list for feed,
 * express feed and draw. The two interstitial listeners both expect ICloudInterstitialExpress.
 */
package com.zalbevan.protocol.core;

import java.util.List;

/**
 * 渠道加载管理器：按代码位请求各类广告，结果经对应的 listener 返回（成功给广告对象，失败给 CloudError）
 */
public interface ICloudLoadManager {

    void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener);

    void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener);

    void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener);

    void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener);

    void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener);

    void loadDraw(ICloudLoadParam param, CloudDraw2LoadListener listener);

    void loadRewardVideo(ICloudLoadParam param, CloudLoadListener<ICloudRewardVideo> listener);

    /**
     * In the implementations shown, a null parameter is reported through onError with code -10000,
     * and the SDK is not called.
     */
    interface CloudLoadListener<T> {

        void onLoaded(T t);

        void onError(CloudError error);
    }

    interface CloudSplashLoadListener extends CloudLoadListener<ICloudSplash> {
    }

    /**
     * The wildcard lets a channel hand over a list of its own ad subclass.
     */
    interface CloudNativeLoadListener extends CloudLoadListener<List<? extends ICloudNative>> {
    }

    /**
     * KsLoadManager passes one KsNativeExpressAd per SDK feed ad, and reports an empty fill
     * through onError instead of an empty list.
     */
    interface CloudNativeExpressLoadListener extends CloudLoadListener<List<? extends ICloudNativeExpress>> {
    }

    interface CloudInterstitialLoadListener extends CloudLoadListener<ICloudInterstitialExpress> {
    }

    interface CloudInterstitialExpressLoadListener extends CloudLoadListener<ICloudInterstitialExpress> {
    }

    /**
     * draw 广告以自渲染广告的形式返回
     */
    interface CloudDraw2LoadListener extends CloudLoadListener<List<? extends ICloudNative>> {
    }
}
