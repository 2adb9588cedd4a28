/*
 * Each load method reports a not-supported error to its listener. A channel overrides only the ad
 * types it serves, and the other types still answer through the listener instead of staying
 * silent.
 */
package com.zalbevan.common.base;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * 渠道加载管理器的默认实现：渠道不支持的广告类型直接回调错误，渠道覆盖自己支持的类型
 */
public abstract class BaseLoadManager implements ICloudLoadManager {

    /**
     * Apart from -10000, which channel loaders use for load failures, and from the splash request
     * codes -10002 and -10003.
     */
    public static final int CODE_NOT_SUPPORT = -10001;

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        notSupport(listener, "splash");
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener) {
        notSupport(listener, "native");
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener) {
        notSupport(listener, "native express");
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener) {
        notSupport(listener, "interstitial");
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        notSupport(listener, "interstitial express");
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDraw2LoadListener listener) {
        notSupport(listener, "draw");
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudLoadListener<ICloudRewardVideo> listener) {
        notSupport(listener, "reward video");
    }

    /**
     * The message names the runtime subclass, for example "AliLoadManager does not support splash
     * ads". With a null listener nothing is reported.
     */
    private void notSupport(CloudLoadListener<?> listener, String adType) {
        if (listener != null) {
            listener.onError(CloudError.obtain(CODE_NOT_SUPPORT,
                    getClass().getSimpleName() + " does not support " + adType + " ads"));
        }
    }
}
