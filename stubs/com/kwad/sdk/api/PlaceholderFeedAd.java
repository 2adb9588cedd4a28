// Stand-in for Kuaishou (KS) ad SDK (not served): a placeholder feed ad, a picture ad with no bid; its view is the placeholder, whose first attach is the show, a tap on it a click and its close button the dislike (which takes the view away).
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

class PlaceholderFeedAd implements KsFeedAd {

    private AdInteractionListener interactionListener;
    private AdPlaceholderView feedView;

    /** A placeholder carries no bid, so its eCPM is 0. */
    @Override
    public int getECPM() {
        return 0;
    }

    /** The SDK reports the auction result to Kuaishou's server; a placeholder has no server to tell. */
    @Override
    public void setBidEcpm(int bidEcpm, int highestLossEcpm) {
    }

    @Override
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    /** 2: a landing-page ad (1 would be an app download). */
    @Override
    public int getInteractionType() {
        return 2;
    }

    /** Nothing to draw ahead: succeeds on the main thread with the view made so far (null before getFeedView). */
    @Override
    public void render(AdRenderListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdRenderSuccess(feedView);
            }
        });
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Made once, so every call hands back the same view. */
    @Override
    public View getFeedView(Context context) {
        if (feedView == null && context != null) {
            AdPlaceholderView view = new AdPlaceholderView(context, "不感兴趣",
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.bind(() -> {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }, () -> {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
            }, () -> {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (interactionListener != null) {
                    interactionListener.onDislikeClicked();
                }
            });
            feedView = view;
        }
        return feedView;
    }
}
