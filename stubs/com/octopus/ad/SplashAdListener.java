// Stand-in for Octopus (Zhangyu) ad SDK (not served): SplashAdListener, the load, show, click, countdown and close events of a splash ad.
package com.octopus.ad;

public interface SplashAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int code);

    void onAdCacheLoaded(boolean success);

    void onAdShown();

    void onAdClicked();

    void onAdTick(long millis);

    void onAdClosed();
}
