/*
 * Sends one analytics event per call, always under module vipPop and page homePage, carrying the
 * caller's action, popup type and SKU id.
 */
package app.weather.module.pop.helper;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 全屏会员推广弹窗的统计
 */
public class PopStatistics {

    public static void report(String action, String popType, String skuId) {
        AnalyticsTracker.track(new EventBuilder()
                .setAction(action)
                .setModule("vipPop")
                .setPage("homePage")
                .setColumn1(popType)
                .setColumn2(skuId)
        );
    }
}
