// Stand-in for Noah (Huichuan) ad SDK (not served): NativeAd, one native/express ad; getAd hands one placeholder ad to the listener on the main thread (or the failure NoahSdk.setFailNextLoad set), and its express view or registered views report shows, clicks and closes to that listener.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NativeAd {

    public interface AdListener {

        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdEvent(NativeAd ad, int type, Object extra);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }

    public interface FetchDownloadApkInfoCallback {
        void onResult(DownloadApkInfo info);
    }

    private final AdListener listener;
    private final NativeAdAssets assets = new NativeAdAssets();
    private AdPlaceholderView expressView;
    private boolean destroyed;

    private NativeAd(AdListener listener) {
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
                listener.onAdLoaded(new NativeAd(listener));
            }
        });
    }

    public NativeAdAssets getAdAssets() {
        return destroyed ? null : assets;
    }

    /** Only app-download ads carry download info; a placeholder's callback gets null. */
    public void fetchDownloadApkInfo(FetchDownloadApkInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }

    /** 0: nothing is being downloaded. */
    public int getApkDownloadStatus() {
        return 0;
    }

    /** A placeholder carries no bid, so its price is 0. */
    public int getPrice() {
        return 0;
    }

    /** The SDK reports the auction result to its server; a placeholder has no server to tell. */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int winPrice, int lossReason) {
    }

    /** The express (SDK-drawn) view; made once, so every call hands back the same view. */
    public View getView(Activity activity) {
        if (expressView == null) {
            expressView = new AdPlaceholderView(activity, "关闭",
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            AdPlaceholderView view = expressView;
            expressView.bind(this::shown, this::clicked, () -> {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                closed();
            });
        }
        return expressView;
    }

    /**
     * Binds the app's own layout: taps on the click and creative views are clicks, taps on the close views are
     * closes, and the container's attach to a window is the impression.
     */
    public void registerViewForInteraction(NativeAdView container, List<View> clickViews, List<View> creativeViews,
                                           List<View> closeViews) {
        bindClicks(clickViews);
        bindClicks(creativeViews);
        if (closeViews != null) {
            for (View view : closeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> closed());
                }
            }
        }
        container.setImpressionListener(this::shown);
    }

    private void bindClicks(List<View> views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(v -> clicked());
                }
            }
        }
    }

    private void shown() {
        if (!destroyed && listener != null) {
            listener.onAdShown(this);
        }
    }

    private void clicked() {
        if (!destroyed && listener != null) {
            listener.onAdClicked(this);
        }
    }

    private void closed() {
        if (!destroyed && listener != null) {
            listener.onAdClosed(this);
        }
    }

    public void destroy() {
        destroyed = true;
        if (expressView != null && expressView.getParent() != null) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
    }
}
