/*
 * Returns locally defined ad slot ids, each read from a string resource through AppContext on
 * every call. A lazily created singleton holds no other state.
 */
package app.settings.center;

import app.core.config.util.AppContext;

import com.zalrevio.R;

/**
 * 本地的广告位 id，云控没有下发对应广告位时使用
 */
public class AdConfigCenter {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AdConfigCenter instance;

    public static AdConfigCenter getInstance() {
        if (instance == null) {
            synchronized (AdConfigCenter.class) {
                if (instance == null) {
                    instance = new AdConfigCenter();
                }
            }
        }
        return instance;
    }

    public String getSplashAd() {
        return AppContext.getContext().getString(R.string.ad_sense_splash);
    }

    public String getInterstitialAd() {
        return AppContext.getContext().getString(R.string.ad_sense_interstitial);
    }

    public String getSelfRenderAdHomeTitle() {
        return AppContext.getContext().getString(R.string.ad_sense_self_render_home_title);
    }
}
