/*
 * A single entry point for reloading the ad cloud config; it only asks CloudAdManager2 to request
 * launch ads.
 */
package app.resources.ad.config;

import ad.launch.cloud.CloudAdManager2;

/**
 * 广告云控配置
 */
public class AdConfigHelper {

    /**
     * 重新拉取广告云控配置，请求中时由 CloudAdManager2 丢弃
     */
    public static void refreshAdConfig() {
        CloudAdManager2.getInstance().requestLaunchAds();
    }
}
