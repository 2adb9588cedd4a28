// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxAdLoader, the loader made by TanxSdk.getSDKManager().createAdLoader; it requests table-screen (interstitial) ads and owns them until destroyed.
package com.alimm.tanx.core.ad.listener;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxAdLoader extends ITanxRequestLoader {

    interface OnAdLoadListener<T extends ITanxAd> {

        void onLoaded(List<T> list);

        void onError(TanxError error);

        void onTimeOut();
    }

    void loadTableScreenAd(TanxAdSlot adSlot, OnAdLoadListener<ITanxTableScreenExpressAd> listener);

    void destroy();
}
