/*
 * Carries an operations ad for the tools-page common-function slot. It adds a statistics event and
 * an entry title to the base ad model and fixes the source and position tags.
 */
package com.zalrevio.data.remote.model;

import com.zalrevio.midware.advertise.DTOBaseAdModel;

/**
 * 工具页常用功能位（及天气地图顶部）的运营广告
 */
public class DTOCommonFuncAd extends DTOBaseAdModel {

    private static final long serialVersionUID = 1L;

    /**
     * 展示、点击时上报的统计字段
     */
    private String adStatisticEvent;

    public String getAdStatisticEvent() {
        return adStatisticEvent;
    }

    @Override
    public String getAdSource() {
        return "2345api";
    }

    @Override
    public String getAdPosition() {
        // DTOLifeServiceAd overrides this to report under its own slot.
        return "commonFunc";
    }

    /**
     * 工具页入口的名称
     */
    private String adTitle;

    public String getAdTitle() {
        return adTitle;
    }
}
