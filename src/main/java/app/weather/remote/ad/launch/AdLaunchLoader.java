/*
 * Logs where a launch-ad request came from and hands the request to the cloud ad manager, through
 * one eagerly created instance.
 */
package app.weather.remote.ad.launch;

import ad.launch.cloud.CloudAdManager2;

import com.melvinex.core.utils.Trace;

/**
 * 拉取启动广告
 */
public class AdLaunchLoader {
    private static final String TAG = "AdLaunchLoader";
    private static final AdLaunchLoader instance = new AdLaunchLoader();

    public static AdLaunchLoader getInstance() {
        return instance;
    }

    public void loadLaunchAds(String from) {
        Trace.d(TAG, "loadLaunchAds，来源：" + from);
        CloudAdManager2.getInstance().requestLaunchAds();
    }
}
