// Stand-in for Honor ad SDK (not served): SplashExpressAd, one loaded splash ad; its full-screen placeholder reports the impression, a click, the skip button (onAdSkip(0)) and the end of its 5-second countdown (onAdSkip(1)) to the AdListener set on it.
package com.hihonor.adsdk.base.api.splash;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.api.BaseExpressAd;

public class SplashExpressAd extends BaseExpressAd {

    public SplashExpressAd(AdPlaceholderView view) {
        super(view);
        view.bind(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            view.startCountdown(5, null, () -> {
                if (adListener != null) {
                    adListener.onAdSkip(1);
                }
            });
        }, () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdSkip(0);
            }
        });
    }
}
