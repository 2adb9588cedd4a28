// Stand-in for Octopus (Zhangyu) ad SDK (not served): InterstitialAd; loadAd hands one placeholder interstitial to onAdLoaded on the main thread (or the code Octopus.setFailNextLoad set to onAdFailedToLoad), and show puts it in a dialog whose show, click and close reach the listener.
package com.octopus.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd extends BaseBiddingAd {

    private final Context context;
    private final String slotId;
    private final InterstitialAdListener listener;
    private boolean clickBackClose;
    private boolean loaded;
    private boolean shown;
    private Dialog dialog;

    public InterstitialAd(Context context, String slotId, InterstitialAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Whether the ad closes itself once a click has been handled. */
    public void setClickBackClose(boolean clickBackClose) {
        this.clickBackClose = clickBackClose;
    }

    public void loadAd() {
        Integer failure = Octopus.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = failure == null && context != null && !TextUtils.isEmpty(slotId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(failure != null ? failure : -1);
            }
        });
    }

    /** Loaded and not yet shown. */
    public boolean isValid() {
        return loaded && !shown;
    }

    public void show(Activity activity) {
        if (!isValid() || activity == null) {
            return;
        }
        shown = true;
        dialog = AdPlaceholderView.showInDialog(activity, listener::onAdShown, () -> {
            listener.onAdClicked();
            if (clickBackClose && dialog != null) {
                dialog.dismiss();
            }
        }, listener::onAdClosed);
    }

    public void destroy() {
        loaded = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
