// Stand-in for AnyThink (Taku) ad SDK (not served): ATNative, a native placement; makeAdRequest fills it with one placeholder ad and tells the listener on the main thread (or fails with what ATSDK.setFailNextLoad set), and getNativeAd hands that ad out once.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd readyAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        AdError failure = ATSDK.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null && context != null && !TextUtils.isEmpty(placementId)) {
                readyAd = new NativeAd();
            }
            if (listener == null) {
                return;
            }
            if (readyAd != null) {
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(failure != null ? failure
                        : new AdError("-1", "context or placementId is empty"));
            }
        });
    }

    /** The filled ad, or null; it is used up, so a second call gives null until the next request. */
    public NativeAd getNativeAd() {
        NativeAd ad = readyAd;
        readyAd = null;
        return ad;
    }
}
