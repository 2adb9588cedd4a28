// Stand-in for Honor ad SDK (not served): InterstitialAdLoadListener, the result of an interstitial ad load.
package com.hihonor.adsdk.base.api.interstitial;

public abstract class InterstitialAdLoadListener {

    public void onLoadSuccess(InterstitialExpressAd interstitialExpressAd) {
    }

    public void onFailed(String code, String errorMsg) {
    }
}
