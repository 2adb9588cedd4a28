// Stand-in for Honor ad SDK (not served): InterstitialExpressAd, one loaded interstitial; show puts its placeholder in a dialog over the activity, whose impression, click and close reach the AdListener set on it.
package com.hihonor.adsdk.base.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.hihonor.adsdk.base.AdPlaceholderView;
import com.hihonor.adsdk.base.api.BaseExpressAd;

public class InterstitialExpressAd extends BaseExpressAd {

    private Dialog dialog;

    public InterstitialExpressAd(AdPlaceholderView view) {
        super(view);
    }

    /** Shows once; a second call, or one without an activity, does nothing. */
    public void show(Activity activity) {
        if (dialog != null || activity == null) {
            return;
        }
        Dialog shown = new Dialog(activity);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.bind(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }, shown::dismiss);
        int width = AdPlaceholderView.dp(activity, 300);
        int height = AdPlaceholderView.dp(activity, 250);
        shown.setContentView(view, new ViewGroup.LayoutParams(width, height));
        shown.setOnDismissListener(d -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
        dialog = shown;
        shown.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        adListener = null;
    }
}
