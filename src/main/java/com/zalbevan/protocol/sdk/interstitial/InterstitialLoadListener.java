/*
 * Interstitial callbacks: the ad object, then a render-success signal flagging download ads, then
 * show, click, close, or error.
 */
package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudInterstitial;

/**
 * 插屏回调（主线程）：onLoaded(CloudInterstitial) 给广告，渲染成功 onLoaded(isDownload) 后由中间件弹出
 */
public interface InterstitialLoadListener {

    void onLoaded(CloudInterstitial cloudInterstitial);

    void onLoaded(boolean isDownload);

    void onShow();

    void onClick();

    void onClose();

    void onError(CloudError error);
}
