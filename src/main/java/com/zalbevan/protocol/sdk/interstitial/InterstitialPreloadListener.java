/*
 * Interstitial preload callback: success carries a download flag, failure a CloudError.
 */
package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;

/**
 * 插屏预请求回调：成功的广告缓存在中间件，同一广告位下次请求直接弹出
 */
public interface InterstitialPreloadListener {

    void onLoaded(boolean isDownload);

    void onError(CloudError error);
}
