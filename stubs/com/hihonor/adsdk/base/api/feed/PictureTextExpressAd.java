// Stand-in for Honor ad SDK (not served): PictureTextExpressAd, one loaded feed ad; its view is a placeholder whose impression, click and close reach the AdListener set on it.
package com.hihonor.adsdk.base.api.feed;

import android.view.ViewGroup;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.common.video.AdVideo;

public class PictureTextExpressAd extends BaseExpressAd {

    public PictureTextExpressAd(AdPlaceholderView view) {
        super(view);
        view.bind(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }, () -> {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    /** 0 is the SDK's promotion purpose of an app-download ad; a placeholder promotes nothing. */
    public int getPromotionPurpose() {
        return -1;
    }

    public boolean hasVideo() {
        return false;
    }

    /** Null: a placeholder is a picture ad and has no player. */
    public AdVideo getAdVideo() {
        return null;
    }

    public void release() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        adListener = null;
    }
}
