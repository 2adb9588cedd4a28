// Stand-in for Honor ad SDK (not served): SplashAdLoad, a splash ad request; loadAd hands one full-screen placeholder splash to the listener on the main thread, or the failure HnAds.setFailNextLoad set (also when HnAds is not initialised or the slot id is empty).
package com.hihonor.adsdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;

public class SplashAdLoad {

    private final AdSlot adSlot;
    private final SplashAdLoadListener listener;

    private SplashAdLoad(Builder builder) {
        adSlot = builder.adSlot;
        listener = builder.listener;
    }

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
                listener.onLoadSuccess(new SplashExpressAd(new AdPlaceholderView(context, "跳过",
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private SplashAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setSplashAdLoadListener(SplashAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoad build() {
            return new SplashAdLoad(this);
        }
    }
}
