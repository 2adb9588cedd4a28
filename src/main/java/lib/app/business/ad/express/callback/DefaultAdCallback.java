/*
 * Fixed settings for one express ad slot. It is closable, also for the day, and counted in
 * statistics without show time. It is never multiplexed, always valid, and has a null ad id and
 * constant flag, type, page and position labels.
 */
package lib.app.business.ad.express.callback;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 40日天气页日历下方的模板广告
 */
public class DefaultAdCallback implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "40日天气页 模板广告";
    }

    @Override
    public String getAdFlag() {
        return "expressAdFortyDays";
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
        return "40DayWeatherPage";
    }

    @Override
    public String getStatisticsPosition() {
        // The life-index text ads report position "shzs"; this slot reports "xxlAd", on its own
        // page name.
        return "xxlAd";
    }
}
