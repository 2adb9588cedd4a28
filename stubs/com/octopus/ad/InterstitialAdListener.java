// Stand-in for Octopus (Zhangyu) ad SDK (not served): InterstitialAdListener, the load, show, click and close events of an interstitial.
package com.octopus.ad;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int code);

    void onAdCacheLoaded(boolean success);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
