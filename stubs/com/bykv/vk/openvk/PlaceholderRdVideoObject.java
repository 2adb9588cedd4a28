// Stand-in for Pangle (CSJ) ad SDK (not served): a placeholder reward video with no bid; shown, it fills a dialog over the activity and plays a 5-second countdown as its video: the show, taps on the block (clicks), the end of the countdown (video complete, then the reward), the skip button before that (skipped) and the closing of the dialog (the same button after the end) reach the listener.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

class PlaceholderRdVideoObject implements TTRdVideoObject {

    private static final int VIDEO_SECONDS = 5;

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private RdVrInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private Double price;
    private boolean shown;
    private boolean completed;

    @Override
    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** 3: a landing-page ad (4 would be an app download). */
    @Override
    public int getInteractionType() {
        return 3;
    }

    /** Shows once; a second call, or one without an activity, does nothing. */
    @Override
    public void showRdVideoVr(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdPlaceholderView view = new AdPlaceholderView(activity, "跳过",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.bind(() -> {
            if (listener != null) {
                listener.onShow();
            }
            view.startCountdown(VIDEO_SECONDS, null, () -> {
                complete();
                view.getCloseButton().setOnClickListener(v -> dialog.dismiss());
            });
        }, () -> {
            if (listener != null) {
                listener.onVideoBarClick();
            }
        }, () -> {
            if (!completed && listener != null) {
                listener.onSkippedVideo();
            }
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        dialog.show();
    }

    private void complete() {
        completed = true;
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onRdVerify(true, 1, "", 0, "");
        }
    }

    /** The SDK's bidding extras; a placeholder was not bid for, so there is no "price". */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    @Override
    public void setPrice(Double price) {
        this.price = price;
    }

    /** The SDK reports the auction result to Pangle's server; a placeholder has no server to tell. */
    @Override
    public void win(Double auctionBidToWin) {
    }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
    }
}
