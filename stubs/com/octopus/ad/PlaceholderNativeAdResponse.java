// Stand-in for Octopus (Zhangyu) ad SDK (not served): the content of a placeholder native ad, a picture ad titled 广告 with no pictures, logo or app; drawn by the SDK it is the placeholder view, bound to the app's views it reports the container's attach as the exposure and taps on the click views as clicks.
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

import java.util.ArrayList;
import java.util.List;

class PlaceholderNativeAdResponse implements NativeAdResponse {

    private AdPlaceholderView expressView;
    private boolean destroyed;

    @Override
    public String getTitle() {
        return "广告";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>();
    }

    @Override
    public String getLogoUrl() {
        return null;
    }

    /** Null: a placeholder installs no app. */
    @Override
    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    /** 0: a plain landing-page ad (2 would be an app download). */
    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public void bindView(ViewGroup container, NativeAdEventListener listener) {
        if (container == null || destroyed) {
            return;
        }
        AdPlaceholderView view = new AdPlaceholderView(container.getContext(), "关闭",
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.bind(() -> {
            if (listener != null && !destroyed) {
                listener.onADExposed();
            }
        }, () -> {
            if (listener != null && !destroyed) {
                listener.onAdClick();
            }
        }, () -> {
            container.removeView(view);
            if (listener != null && !destroyed) {
                listener.onAdClose();
            }
        });
        container.addView(view);
        expressView = view;
    }

    @Override
    public void bindUnifiedView(ViewGroup container, List<View> clickViews, NativeAdEventListener listener) {
        if (container == null || destroyed) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (listener != null && !destroyed) {
                            listener.onAdClick();
                        }
                    });
                }
            }
        }
        Runnable exposed = () -> {
            if (listener != null && !destroyed) {
                listener.onADExposed();
            }
        };
        if (container.isAttachedToWindow()) {
            exposed.run();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    exposed.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
    }
}
