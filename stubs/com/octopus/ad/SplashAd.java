// Stand-in for Octopus (Zhangyu) ad SDK (not served): SplashAd; made with a listener it loads at once, handing one full-screen placeholder splash to onAdLoaded on the main thread (or the code Octopus.setFailNextLoad set to onAdFailedToLoad); shown in a container it reports the show, clicks, a 5-second countdown (onAdTick) and the close (skip button or countdown end).
package com.octopus.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

public class SplashAd extends BaseBiddingAd {

    private final SplashAdListener listener;
    private boolean loaded;
    private boolean openInNativeBrowser;
    private AdPlaceholderView view;

    public SplashAd(Context context, String slotId, SplashAdListener listener) {
        this.listener = listener;
        Integer failure = Octopus.takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null && context != null && !TextUtils.isEmpty(slotId)) {
                loaded = true;
            }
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

    public boolean isValid() {
        return loaded;
    }

    /** Where a click opens the landing page; a placeholder has none. */
    public void openAdInNativeBrowser(boolean openInNativeBrowser) {
        this.openInNativeBrowser = openInNativeBrowser;
    }

    public void showAd(ViewGroup container) {
        if (!loaded || view != null || container == null) {
            return;
        }
        view = new AdPlaceholderView(container.getContext(), "跳过",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdPlaceholderView shown = view;
        view.bind(() -> {
            listener.onAdShown();
            shown.startCountdown(5, seconds -> listener.onAdTick(seconds * 1000L), listener::onAdClosed);
        }, listener::onAdClicked, listener::onAdClosed);
        container.addView(view);
    }
}
