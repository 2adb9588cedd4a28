/*
 * Models the pull-down second-floor ad on the home page. Its guide text decides whether it is
 * usable, and its show and click methods report events tagged with the ad position.
 */
package com.zalrevio.data.remote.model;

import android.text.TextUtils;

import ad.tracking.AdReporter;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 首页下拉"二楼"广告，pullDownGuideTxt 为下拉时的提示文字
 */
public class DTOSecondFloorAd extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private static final String POSITION = "secondFloorAd";

    private String pullDownGuideTxt;

    public String getPullDownGuideTxt() {
        return pullDownGuideTxt;
    }

    /**
     * 展示上报，distance 为下拉距离档位（如 ">50px"）
     */
    public void statisticsShow(String distance) {
        // The distance bucket is appended straight to the position with no separator, so ">50px"
        // reports as "secondFloorAd>50px".
        AdReporter.reportEvent("show", POSITION + distance);
    }

    public void statisticsClick() {
        AdReporter.reportClick(POSITION);
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(pullDownGuideTxt);
    }
}
