// Stand-in for AnyThink (Taku) ad SDK (not served): ATSplashAd; loadAd fills the placement with one placeholder splash and tells the listener on the main thread (or fails with what ATSDK.setFailNextLoad set), and show puts it full-size in the container, reporting the show, clicks, the skip button and the end of its 5-second countdown to that listener.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdPlaceholderView;

public class ATSplashAd {

    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo readyAd;

    /** fetchAdTimeout: how long the SDK waits for a fill; a placeholder is filled at once. */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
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
                listener.onAdLoaded(false);
            } else {
                listener.onNoAdError(failure != null ? failure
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
    public void show(Activity activity, ViewGroup container) {
        ATAdInfo ad = readyAd;
        if (ad == null || activity == null || container == null) {
            return;
        }
        readyAd = null;
        AdPlaceholderView view = new AdPlaceholderView(activity, "跳过",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.bind(() -> {
            if (listener != null) {
                listener.onAdShow(ad);
            }
            view.startCountdown(5, null, () -> dismiss(ad, ATAdConst.DISMISS_TYPE.TIMEOVER));
        }, () -> {
            if (listener != null) {
                listener.onAdClick(ad);
            }
        }, () -> dismiss(ad, ATAdConst.DISMISS_TYPE.SKIP));
        container.addView(view);
    }

    private void dismiss(ATAdInfo ad, int dismissType) {
        if (listener != null) {
            listener.onAdDismiss(ad, new ATSplashAdExtraInfo(dismissType));
        }
    }
}
