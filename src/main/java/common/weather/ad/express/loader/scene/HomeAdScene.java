/*
 * Constant settings for one express ad slot. It is closable, also for the day, and counted in
 * statistics without show time. It is not multiplexed, always valid, and its ad id is null.
 */
package common.weather.ad.express.loader.scene;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 天气首页生活指数卡片里的文字广告
 */
public class HomeAdScene implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "天气首页 生活指数 文字广告";
    }

    @Override
    public String getAdFlag() {
        return "expressAdHomeLifeIndex";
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
        // The page name is the only statistics label that differs from the daily-page life-index
        // ad; type and position match.
        return "homePage";
    }

    @Override
    public String getStatisticsPosition() {
        return "shzs";
    }
}
