// Stand-in for Octopus (Zhangyu) ad SDK (not served): NativeAd, one native ad request; loadAd hands one placeholder ad's content to onAdLoaded on the main thread (or the code Octopus.setFailNextLoad set to onAdFailed); the ad is valid until destroyed, with a request id and no price.
package com.octopus.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd extends BaseBiddingAd {

    private final Context context;
    private final String slotId;
    private final NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String slotId, NativeAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAd() {
        Integer failure = Octopus.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (failure == null && context != null && !TextUtils.isEmpty(slotId)) {
                listener.onAdLoaded(new PlaceholderNativeAdResponse());
            } else {
                listener.onAdFailed(failure != null ? failure : -1);
            }
        });
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
