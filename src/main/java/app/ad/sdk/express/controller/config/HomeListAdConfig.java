/*
 * Configures one of the two home weather list ad slots by its flag and inherits every other
 * setting from HomeAdScene.
 */
package app.ad.sdk.express.controller.config;

import common.weather.ad.express.loader.scene.HomeAdScene;

/**
 * 首页天气列表里的模板广告：顶部（今明两天之后）和底部（天气内容之后）两个位置，广告标识即云控开关的广告位；
 * 其余设置与首页其他广告相同
 */
public class HomeListAdConfig extends HomeAdScene {

    public static final String TOP = "homeTopAd";
    public static final String BOTTOM = "homeBottomAd";

    private final String adFlag;

    public HomeListAdConfig(String adFlag) {
        this.adFlag = adFlag;
    }

    @Override
    public String getAdDesc() {
        // Any flag other than TOP, whether BOTTOM or an unexpected string, gets the bottom
        // description.
        return TOP.equals(adFlag) ? "天气首页 列表顶部 模板广告" : "天气首页 列表底部 模板广告";
    }

    @Override
    public String getAdFlag() {
        return adFlag;
    }

    @Override
    public String getStatisticsPosition() {
        // The statistics position reuses the flag, so top and bottom slots are counted separately.
        return adFlag;
    }
}
