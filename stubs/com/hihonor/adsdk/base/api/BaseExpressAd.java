// Stand-in for Honor ad SDK (not served): the part every loaded Honor ad shares, its placeholder view, price, listener and bidding notices.
package com.hihonor.adsdk.base.api;

import android.view.View;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.callback.AdListener;

public abstract class BaseExpressAd {

    protected final AdPlaceholderView view;
    protected AdListener adListener;

    protected BaseExpressAd(AdPlaceholderView view) {
        this.view = view;
    }

    /** A placeholder carries no bid, so its price is 0. */
    public long getEcpm() {
        return 0L;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public View getExpressAdView() {
        return view;
    }

    /** The SDK reports the auction result to Honor's server; a placeholder has no server to tell. */
    public void sendWinNotification(long price, long secondPrice) {
    }

    public void sendLossNotification(long winPrice, int lossCode, String winBidder, String extra) {
    }
}
