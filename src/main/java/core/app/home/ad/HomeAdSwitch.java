/*
 * Asks the CloudAdManager2 singleton, on every call, whether the home page's top or bottom ad
 * position is enabled, keyed by position name.
 */
package core.app.home.ad;

import ad.launch.cloud.CloudAdManager2;

/**
 * 首页顶部/底部广告位云控开关
 */
public class HomeAdSwitch {

    public static boolean isTopAdEnabled() {
        return CloudAdManager2.getInstance().isAdPositionEnabled("homeTopAd");
    }

    public static boolean isBottomAdEnabled() {
        return CloudAdManager2.getInstance().isAdPositionEnabled("homeBottomAd");
    }
}
