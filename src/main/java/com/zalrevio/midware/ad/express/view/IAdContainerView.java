/*
 * Container a template ad is drawn into: styled from config, holding one channel ad view, and
 * exposed as a plain View for layout.
 */
package com.zalrevio.midware.ad.express.view;

import android.view.View;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 模板广告的容器：按样式绘制外框，放入渠道返回的广告 view
 */
public interface IAdContainerView {

    void setConfig(IAdViewConfig viewConfig, IAdConfig adConfig);

    void addAdView(View adView);

    void removeAdView();

    boolean isAddAdView();

    /**
     * Matches View.setVisibility, so a View subclass implementing this interface needs no extra
     * code.
     */
    void setVisibility(int visibility);

    View getView();
}
