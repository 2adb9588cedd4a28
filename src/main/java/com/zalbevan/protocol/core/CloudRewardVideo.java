/*
 * Wraps a reward video for the app and exposes only its settlement price, which is read from the
 * ad on each call.
 */
package com.zalbevan.protocol.core;

/**
 * 交给接入方的激励视频结果，播放由中间件负责
 */
public class CloudRewardVideo {

    private final ICloudRewardVideo ad;

    public CloudRewardVideo(ICloudRewardVideo ad) {
        this.ad = ad;
    }

    /**
     * 结算价（分），没有广告时为 null
     */
    public String getSettlementPrice() {
        return ad == null ? null : ad.getSettlementPrice();
    }
}
