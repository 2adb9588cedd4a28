/*
 * Sends one home-page analytics event for a VIP expiry popup: the module name tells an
 * about-to-expire popup from an expired one, and the three columns carry popup type, SKU id and
 * remaining days as text.
 */
package app.main.module.user.pop;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 会员过期/ 即将过期弹窗的统计
 */
public class VipPopTracker {

    public static void track(String action, boolean aboutExpired, int vipRemainingDays, String skuId, String popType) {
        AnalyticsTracker.track(new EventBuilder()
                .setAction(action)
                .setModule(aboutExpired ? "vipAboutToExpire" : "vipExpired")
                .setPage("homePage")
                .setColumn1(popType)
                .setColumn2(skuId)
                .setColumn3(String.valueOf(vipRemainingDays))
        );
    }
}
