// Stand-in for Honor ad SDK (not served): PictureTextAdLoad, a feed ad request; loadAd hands one placeholder ad to the listener on the main thread, or the failure HnAds.setFailNextLoad set (also when HnAds is not initialised or the slot id is empty).
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

import java.util.ArrayList;
import java.util.List;

public class PictureTextAdLoad {

    private final AdSlot adSlot;
    private final PictureTextAdLoadListener listener;

    private PictureTextAdLoad(Builder builder) {
        adSlot = builder.adSlot;
        listener = builder.listener;
    }

    /**
     * No request leaves the device in this stub: the result comes on the next main-thread turn,
     * and a success always lists exactly one placeholder sized full width by wrap content, unlike
     * the SDK, which fetches ads from its server.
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
                List<PictureTextExpressAd> ads = new ArrayList<>();
                ads.add(new PictureTextExpressAd(new AdPlaceholderView(context, "关闭",
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
                listener.onAdLoaded(ads);
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private PictureTextAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public PictureTextAdLoad build() {
            return new PictureTextAdLoad(this);
        }
    }
}
