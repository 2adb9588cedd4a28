/*
 * Fixed settings for one express ad slot. It is closable, also for the rest of the day, and
 * counted in statistics without show time. It is never multiplexed, always valid, and has a null
 * ad id and constant flag, type, page and position labels.
 */
package common.weather.ad.express.loader.scene;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 每日天气详情页生活指数卡片里的文字广告
 */
public class DailyAdScene implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "每日天气详情页 生活指数 文字广告";
    }

    @Override
    public String getAdFlag() {
        // This flag and the description are what set this slot apart from the home-page life-index
        // ad, together with the page name.
        return "expressAdDailyLifeIndex";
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
        return "dailyWeatherPage";
    }

    @Override
    public String getStatisticsPosition() {
        // Same position label as the home-page life-index ad, so statistics separate the two only
        // by page name.
        return "shzs";
    }
}
