/*
 * Interstitial express adapters inherit pricing and bidding from BaseCloudAd; the video listener
 * is ignored unless a subclass overrides it.
 */
package com.zalbevan.common.base;

import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;

/**
 * 模板插屏广告适配器的父类
 */
public abstract class BaseInterstitialExpress extends BaseCloudAd implements ICloudInterstitialExpress {

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
    }
}
