// Stand-in for Honor ad SDK (not served): SplashAdLoadListener, the result of a splash ad load.
package com.hihonor.adsdk.base.api.splash;

public abstract class SplashAdLoadListener {

    public void onLoadSuccess(SplashExpressAd splashExpressAd) {
    }

    public void onFailed(String code, String errorMsg) {
    }
}
