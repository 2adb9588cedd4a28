// Stand-in for Noah (Huichuan) ad SDK (not served): InterstitialAd; getAd hands one placeholder interstitial to the listener on the main thread (or the failure NoahSdk.setFailNextLoad set), and show puts it in a dialog whose show, click and close reach that listener.
package com.noah.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {

    public static abstract class AdListener {

        public void onAdLoaded(InterstitialAd ad) {
        }

        public void onAdError(AdError error) {
        }

        public void onAdShown(InterstitialAd ad) {
        }

        public void onAdClicked(InterstitialAd ad) {
        }

        public void onAdClosed(InterstitialAd ad) {
        }

        public void onVideoStart(InterstitialAd ad) {
        }

        public void onVideoEnd(InterstitialAd ad) {
        }
    }

    private final Context context;
    private final AdListener listener;
    private Dialog dialog;
    private boolean shown;

    private InterstitialAd(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, AdListener listener) {
        AdError failure = NoahSdk.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdError(failure);
            } else if (context == null || TextUtils.isEmpty(slotKey)) {
                listener.onAdError(new AdError(-1, "context or slotKey is empty"));
            } else {
                listener.onAdLoaded(new InterstitialAd(context, listener));
            }
        });
    }

    /** A placeholder carries no bid, so its price is 0. */
    public int getPrice() {
        return 0;
    }

    /** Shows once, in a dialog over the context the ad was requested with. */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        dialog = AdPlaceholderView.showInDialog(context,
                () -> listener.onAdShown(this),
                () -> listener.onAdClicked(this),
                () -> listener.onAdClosed(this));
    }

    /** The SDK reports the auction result to its server; a placeholder has no server to tell. */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int winPrice, int lossReason) {
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
