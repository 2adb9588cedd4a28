/*
 * Hands a feed ad of any ICloudAd type to the app. The settlement price is read from that ad each
 * time it is asked for, so a price set after wrapping is still returned.
 */
package com.zalbevan.protocol.core;

/**
 * 交给接入方的信息流广告结果。渠道渲染的模板广告颜色由渠道决定，setThemeColor 不起作用；
 * 中间件用模板渲染的自渲染广告会覆盖 setThemeColor 改变文字颜色。
 */
public class CloudNative {

    private final ICloudAd ad;

    public CloudNative(ICloudAd ad) {
        this.ad = ad;
    }

    /**
     * 结算价（分），没有广告时为 null
     */
    public String getSettlementPrice() {
        return ad == null ? null : ad.getSettlementPrice();
    }

    public void setThemeColor(int color) {
    }
}
