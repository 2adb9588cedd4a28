// Stand-in for AnyThink (Taku) ad SDK (not served): ATInterstitial; load fills the placement with one placeholder interstitial and tells the listener on the main thread (or fails with what ATSDK.setFailNextLoad set), and show puts it in a dialog whose show, click and close reach that listener.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdPlaceholderView;

public class ATInterstitial {

    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo readyAd;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError failure = ATSDK.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null && context != null && !TextUtils.isEmpty(placementId)) {
                // A placeholder has no bid: eCPM 0 and no ADX handler.
                readyAd = new ATAdInfo(0d, null);
            }
            if (listener == null) {
                return;
            }
            if (readyAd != null) {
                listener.onInterstitialAdLoaded();
            } else {
                listener.onInterstitialAdLoadFail(failure != null ? failure
                        : new AdError("-1", "context or placementId is empty"));
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(readyAd);
    }

    /** Shows the ready ad once; it is used up, so the placement is empty until the next load. */
    public void show(Activity activity) {
        ATAdInfo ad = readyAd;
        if (ad == null || activity == null) {
            return;
        }
        readyAd = null;
        AdPlaceholderView.showInDialog(activity,
                () -> {
                    if (listener != null) {
                        listener.onInterstitialAdShow(ad);
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onInterstitialAdClicked(ad);
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onInterstitialAdClose(ad);
                    }
                });
    }
}
