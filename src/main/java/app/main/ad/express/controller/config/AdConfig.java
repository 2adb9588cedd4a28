/*
 * Fixed IAdConfig for one express template ad: it supplies the ad's description and flag, switches
 * for close, daily close, statistics and validity, and the statistics type, page and position
 * names. Multiplexing and show-time statistics are off, and every value is a constant, so the
 * result is the same on every call.
 */
package app.main.ad.express.controller.config;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 实况天气页分钟级降水下方的模板广告
 */
public class AdConfig implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "实况天气页 模板广告";
    }

    @Override
    public String getAdFlag() {
        return "expressAdLiveWeather";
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
        return "nowPage";
    }

    @Override
    public String getStatisticsPosition() {
        return "xxlAd";
    }
}
