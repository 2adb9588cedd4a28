// Stand-in for Honor ad SDK (not served): PictureTextExpressAd, one loaded feed ad; its view is a placeholder whose impression, click and close reach the AdListener set on it; as a self-render ad it is a picture ad titled 广告 with no pictures, and the app's bound views report the impression (container attached) and clicks.
package com.hihonor.adsdk.base.api.feed;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.common.video.AdVideo;

import java.util.ArrayList;
import java.util.List;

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

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return null;
    }

    public List<String> getImages() {
        return new ArrayList<>();
    }

    /** Self-render: taps on the click views are clicks, and the container's attach to a window is the impression. */
    public void registerViewForInteraction(View container, List<View> clickViews) {
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView != null) {
                    clickView.setOnClickListener(v -> {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    });
                }
            }
        }
        if (container == null) {
            return;
        }
        Runnable impression = () -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        };
        if (container.isAttachedToWindow()) {
            impression.run();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impression.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void release() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        adListener = null;
    }
}
