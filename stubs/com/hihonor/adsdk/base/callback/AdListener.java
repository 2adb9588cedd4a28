// Stand-in for Honor ad SDK (not served): AdListener, the impression, click, skip and close events of a shown ad; each is empty until overridden.
package com.hihonor.adsdk.base.callback;

public abstract class AdListener {

    public void onAdImpression() {
    }

    public void onAdImpressionFailed(int errCode, String msg) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdSkip(int type) {
    }
}
