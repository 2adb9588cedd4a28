package com.zalbevan.protocol.sdk.setting;

/**
 * 信息流模板广告请求设置。宽高为 dp，高可为 ViewGroup.LayoutParams.WRAP_CONTENT，0 表示未设置；
 * 颜色为 #RRGGBB 形式，为空时用模板默认色；文字大小为 sp，0 为默认。
 */
public interface INativeExpressSetting {

    String getAdSenseId();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();

    boolean isSupportClose();

    String getTitleColor();

    String getSubTitleColor();

    String getFlipTextColor();

    int getFlipTextSize();
}
