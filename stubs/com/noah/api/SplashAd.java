// Stand-in for Noah (Huichuan) ad SDK (not served): SplashAd; getAd hands one full-screen placeholder splash to the listener on the main thread (or the failure NoahSdk.setFailNextLoad set); shown in a container it reports the show, clicks, the skip button and the end of its 5-second countdown to that listener.
package com.noah.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.noah.replace.ISplashRewardListener;

import java.util.Map;

public class SplashAd {

    public interface AdListener {

        void onAdLoaded(SplashAd ad);

        void onAdShown(SplashAd ad);

        void onAdError(AdError error);

        void onAdReward(ISplashRewardListener listener);

        void onAdTimeOver(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdExtraStat(int type, String adType, Map<String, String> extra);

        void onSplashLpShow(boolean lpShow);

        void onInterceptClick(int interceptClickType, Map<String, String> extra);
    }

    private final AdListener listener;
    private AdPlaceholderView view;

    private SplashAd(AdListener listener) {
        this.listener = listener;
    }

    public static void getAd(Context context, RequestInfo requestInfo, String slotKey, AdListener listener) {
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
                listener.onAdLoaded(new SplashAd(listener));
            }
        });
    }

    /** A placeholder carries no bid, so its price is 0. */
    public int getPrice() {
        return 0;
    }

    public void showSplashAd(ViewGroup container) {
        if (view != null || container == null) {
            return;
        }
        view = new AdPlaceholderView(container.getContext(), "跳过",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdPlaceholderView shown = view;
        view.bind(() -> {
            listener.onAdShown(this);
            shown.startCountdown(5, null, () -> listener.onAdTimeOver(this));
        }, () -> listener.onAdClicked(this), () -> listener.onAdSkip(this));
        container.addView(view);
    }

    /** The SDK reports the auction result to its server; a placeholder has no server to tell. */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int winPrice, int lossReason) {
    }
}
