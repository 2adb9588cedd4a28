/*
 * Lazily created singleton that looks up, through CloudAdManager2, the ad slot id for the home
 * weather slot below the 24-hour forecast.
 */
package app.ads.config;

import ad.launch.cloud.CloudAdManager2;

/**
 * 首页广告位的聚合 id，取自云控下发的配置
 */
public class AdConfigHolder {

    private static final String POSITION_WEATHER_BELOW_24_HOURS = "expressAdWeatherBelow24Hours";

    private static volatile AdConfigHolder sInstance;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance, and the second null check stops two threads from each creating one.
     */
    public static AdConfigHolder getInstance() {
        if (sInstance == null) {
            synchronized (AdConfigHolder.class) {
                if (sInstance == null) {
                    sInstance = new AdConfigHolder();
                }
            }
        }
        return sInstance;
    }

    public String getExpressAdWeatherBelow24Hours() {
        return CloudAdManager2.getInstance().getAdSenseId(POSITION_WEATHER_BELOW_24_HOURS);
    }
}
