// Stand-in for AnyThink (Taku) ad SDK (not served): NativeAd, one filled native ad with no bid (eCPM 0); rendered without a self-render view it draws the placeholder (express), whose close button is the dislike; with the app's view it holds that view; prepared, the container's attach to a window is the impression and taps on the click views are clicks.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdPlaceholderView;

public class NativeAd {

    private final ATAdInfo adInfo = new ATAdInfo(0d, null);
    private final ATNativeMaterial material = new ATNativeMaterial();
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd() {
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /** Puts the app's self-render view, or (with null) the SDK-drawn placeholder, into the container. */
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (view == null || destroyed) {
            return;
        }
        view.removeAllViews();
        if (selfRenderView != null) {
            if (selfRenderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            view.addView(selfRenderView);
            return;
        }
        AdPlaceholderView placeholder = new AdPlaceholderView(view.getContext(), "关闭",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeholder.bind(null, () -> clicked(view), () -> {
            view.removeView(placeholder);
            if (dislikeListener != null && !destroyed) {
                dislikeListener.onAdCloseButtonClick(view, adInfo);
            }
        });
        view.addView(placeholder);
    }

    /** Tracks the container: its attach is the impression; taps on the click views (or the drawn ad) are clicks. */
    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        if (view == null || destroyed) {
            return;
        }
        if (prepareInfo != null && prepareInfo.getClickViewList() != null) {
            for (View clickView : prepareInfo.getClickViewList()) {
                if (clickView != null) {
                    clickView.setOnClickListener(v -> clicked(view));
                }
            }
        }
        if (view.isAttachedToWindow()) {
            impressed(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impressed(view);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void impressed(ATNativeAdView view) {
        if (eventListener != null && !destroyed) {
            eventListener.onAdImpressed(view, adInfo);
        }
    }

    private void clicked(ATNativeAdView view) {
        if (eventListener != null && !destroyed) {
            eventListener.onAdClicked(view, adInfo);
        }
    }

    /** Spelled as the SDK spells it. */
    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
