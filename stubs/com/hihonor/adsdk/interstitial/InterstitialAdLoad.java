// Stand-in for Honor ad SDK (not served): InterstitialAdLoad, an interstitial ad request; loadAd hands one placeholder interstitial to the listener on the main thread, or the failure HnAds.setFailNextLoad set (also when HnAds is not initialised or the slot id is empty).
package com.hihonor.adsdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;

public class InterstitialAdLoad {

    private final AdSlot adSlot;
    private final InterstitialAdLoadListener listener;

    private InterstitialAdLoad(Builder builder) {
        adSlot = builder.adSlot;
        listener = builder.listener;
    }

    /**
     * No request leaves the device in this stub: the result comes on the next main-thread turn as
     * a fixed 300 by 250 dp placeholder, unlike the SDK, which fetches an ad from its server.
     */
    public void loadAd() {
        String[] failure = HnAds.takeFailure();
        Context context = HnAds.get().getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onFailed(failure[0], failure[1]);
            } else if (context == null) {
                listener.onFailed("-1", "HnAds is not initialized");
            } else if (adSlot == null || TextUtils.isEmpty(adSlot.getSlotId())) {
                listener.onFailed("-2", "slotId is empty");
            } else {
                listener.onLoadSuccess(new InterstitialExpressAd(new AdPlaceholderView(context, "关闭",
                        AdPlaceholderView.dp(context, 300), AdPlaceholderView.dp(context, 250))));
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private InterstitialAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setInterstitialAdLoadListener(InterstitialAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoad build() {
            return new InterstitialAdLoad(this);
        }
    }
}
