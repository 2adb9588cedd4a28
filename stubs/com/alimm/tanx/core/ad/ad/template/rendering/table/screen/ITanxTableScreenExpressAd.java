// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxTableScreenExpressAd, a loaded table-screen (interstitial) ad, shown over an activity.
package com.alimm.tanx.core.ad.ad.template.rendering.table.screen;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;

public interface ITanxTableScreenExpressAd extends ITanxAd {

    interface OnTableScreenAdListener {

        void onAdShow(ITanxAd ad);

        void onAdClicked(TanxAdView tanxAdView, ITanxAd ad);

        void onAdClose();

        void onAdShake();

        void onError(TanxError error);
    }

    BidInfo getBiddingInfo();

    void setBiddingResult(BidInfo bidInfo);

    void setOnTableScreenAdListener(OnTableScreenAdListener listener);

    void showAd(Activity activity);
}
