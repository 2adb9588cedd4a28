/*
 * Splash preload callback: the loaded ad, or a CloudError on failure.
 */
package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * 开屏预请求回调：成功的广告缓存在中间件，同一广告位下次请求直接用
 */
public interface SplashPreloadListener {

    void onLoaded(ISplash splash);

    void onError(CloudError error);
}
