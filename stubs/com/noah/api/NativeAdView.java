// Stand-in for Noah (Huichuan) ad SDK (not served): NativeAdView, the container that wraps the app's own native ad layout; its attach to a window is the ad's impression.
package com.noah.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;
    private Runnable impressionListener;
    private boolean impressed;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    void setImpressionListener(Runnable listener) {
        impressionListener = listener;
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (!impressed && impressionListener != null) {
            impressed = true;
            impressionListener.run();
        }
    }
}
