/*
 * Fixed configuration for one template ad slot. It gives the cloud-control flag name, a
 * description and statistics labels, and it allows both closing and closing for the day. It does
 * not support multiplexing or counting show time. getAdId returns null, so the slot id has to come
 * from cloud control, and isValid always reports true.
 */
package base.app.ad.express.controller.source;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 每日天气详情页 24 小时天气下方的模板广告（该位置的云控开关名与列表里插入广告项时检查的一致）
 */
public class AdDataSource implements IAdConfig {

    @Override
    public String getAdDesc() {
        return "每日天气详情页 24小时天气下方 模板广告";
    }

    @Override
    public String getAdFlag() {
        return "expressAdDailyBelow24Hours";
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
        return "xxlAd";
    }
}
