/*
 * Wraps an interstitial for the app and exposes only its settlement price, which is read from the
 * ad on every call.
 */
package com.zalbevan.protocol.core;

/**
 * 交给接入方的插屏广告结果，展示由中间件负责
 */
public class CloudInterstitial {

    private final ICloudInterstitialExpress ad;

    public CloudInterstitial(ICloudInterstitialExpress ad) {
        this.ad = ad;
    }

    /**
     * 结算价（分），没有广告时为 null
     */
    public String getSettlementPrice() {
        return ad == null ? null : ad.getSettlementPrice();
    }
}
