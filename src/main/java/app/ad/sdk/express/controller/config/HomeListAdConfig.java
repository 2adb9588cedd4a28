package app.ad.sdk.express.controller.config;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 首页天气列表里的模板广告：顶部（今明两天之后）和底部（天气内容之后）两个位置，广告标识即云控开关的广告位
 */
public class HomeListAdConfig implements IAdConfig {

    public static final String TOP = "homeTopAd";
    public static final String BOTTOM = "homeBottomAd";

    private final String adFlag;

    public HomeListAdConfig(String adFlag) {
        this.adFlag = adFlag;
    }

    @Override
    public String getAdDesc() {
        return TOP.equals(adFlag) ? "天气首页 列表顶部 模板广告" : "天气首页 列表底部 模板广告";
    }

    @Override
    public String getAdFlag() {
        return adFlag;
    }

    /**
     * 只用云控下发的广告位 id
     */
    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public boolean isSupportMultiplex() {
        return false;
    }

    @Override
    public boolean isSupportClose() {
        return true;
    }

    @Override
    public boolean isSupportDailyClose() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isSupportStatistics() {
        return true;
    }

    @Override
    public boolean isStatisticsShowTime() {
        return false;
    }

    @Override
    public String getStatisticsType() {
        return "gg";
    }

    @Override
    public String getStatisticsPageName() {
        return "homePage";
    }

    @Override
    public String getStatisticsPosition() {
        return adFlag;
    }
}
