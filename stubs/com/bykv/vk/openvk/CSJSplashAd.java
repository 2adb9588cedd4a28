// Stand-in for Pangle (CSJ) ad SDK (not served): CSJSplashAd, one rendered splash; its full-screen placeholder reports the show, clicks, the skip button (close type 1) and the end of its 5-second countdown (close type 2) to the SplashAdListener; a placeholder has no click-eye (floating) view.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class CSJSplashAd {

    public interface SplashAdListener {

        void onSplashAdShow(CSJSplashAd splashAd);

        void onSplashAdClick(CSJSplashAd splashAd);

        void onSplashAdClose(CSJSplashAd splashAd, int closeType);
    }

    public interface SplashClickEyeListener {

        void onSplashClickEyeReadyToShow(CSJSplashAd splashAd);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    private final AdPlaceholderView view;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private SplashAdListener splashAdListener;
    private SplashClickEyeListener clickEyeListener;
    private TTAppDownloadListener downloadListener;
    private Double price;

    CSJSplashAd(Context context) {
        view = new AdPlaceholderView(context, "跳过",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.bind(() -> {
            if (splashAdListener != null) {
                splashAdListener.onSplashAdShow(this);
            }
            view.startCountdown(5, null, () -> close(2));
        }, () -> {
            if (splashAdListener != null) {
                splashAdListener.onSplashAdClick(this);
            }
        }, () -> close(1));
    }

    private void close(int closeType) {
        if (splashAdListener != null) {
            splashAdListener.onSplashAdClose(this, closeType);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        splashAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    public void hideSkipButton() {
        view.getCloseButton().setVisibility(View.GONE);
    }

    /** The SDK's bidding extras; a placeholder was not bid for, so there is no "price". */
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /** The SDK reports the auction result to Pangle's server; a placeholder has no server to tell. */
    public void win(Double auctionBidToWin) {
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    /** No click-eye view: nothing starts. */
    public void startClickEye() {
    }

    public void showSplashClickEyeView(ViewGroup container) {
    }

    /** Null: a placeholder splash has no click-eye view to size. */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }
}
