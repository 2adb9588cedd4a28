/*
 * Fixed settings for the home title bar express ad: its description, flag and statistics labels
 * are constants. It reports statistics but not show time, and allows no reuse, close or daily
 * close.
 */
package app.ad.sdk.express.controller.config;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 首页标题栏的模板广告（云控样式为 businessSDKIcon 时展示）
 */
public class TitleBarAdConfig implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "天气首页 标题栏 模板广告";
    }

    @Override
    public String getAdFlag() {
        return "newTitleBarTemplateAd";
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
        return false;
    }

    @Override
    public boolean isSupportDailyClose() {
        return false;
    }

    /**
     * Returns true unconditionally, so validity never blocks this slot.
     */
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
        return "titleBar";
    }
}
