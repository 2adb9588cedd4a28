// Stand-in for Tanx (Alibaba) ad SDK (not served): a placeholder table-screen ad with no bid (price 0); showAd puts it in a dialog over the activity, whose show, click and close reach the listener set on it.
package com.alimm.tanx.core.ad.loader;

import android.app.Activity;
import android.app.Dialog;

import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;

class PlaceholderTableScreenAd implements ITanxTableScreenExpressAd {

    private BidInfo bidInfo = new BidInfo(0L);
    private OnTableScreenAdListener listener;
    private Dialog dialog;
    private boolean shown;

    @Override
    public BidInfo getBiddingInfo() {
        return bidInfo;
    }

    @Override
    public void setBiddingResult(BidInfo bidInfo) {
        if (bidInfo != null) {
            this.bidInfo = bidInfo;
        }
    }

    @Override
    public void setOnTableScreenAdListener(OnTableScreenAdListener listener) {
        this.listener = listener;
    }

    /** Shows once; a second call, or one without an activity, does nothing. */
    @Override
    public void showAd(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        dialog = AdPlaceholderView.showInDialog(activity, () -> {
            if (listener != null) {
                listener.onAdShow(this);
            }
        }, view -> {
            if (listener != null) {
                listener.onAdClicked(view, this);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        listener = null;
    }
}
