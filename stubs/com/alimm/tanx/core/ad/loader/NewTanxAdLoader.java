// Stand-in for Tanx (Alibaba) ad SDK (not served): NewTanxAdLoader, the ad loader for one context; loadTableScreenAd hands one placeholder table-screen ad to the listener on the main thread, or fails as a test's TanxSdk.setFailNextLoad set; biddingResult answers with the ads it was given.
package com.alimm.tanx.core.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.List;

public class NewTanxAdLoader implements ITanxAdLoader {

    private static volatile TanxError failNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<PlaceholderTableScreenAd> ads = new ArrayList<>();
    private boolean destroyed;

    public NewTanxAdLoader(Context context) {
        this.context = context;
    }

    public static void setFailNextLoad(String message) {
        failNext = new TanxError(message);
    }

    private static synchronized TanxError takeFailure() {
        TanxError failure = failNext;
        failNext = null;
        return failure;
    }

    @Override
    public void loadTableScreenAd(TanxAdSlot adSlot, OnAdLoadListener<ITanxTableScreenExpressAd> listener) {
        TanxError failure = takeFailure();
        handler.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (failure != null) {
                listener.onError(failure);
            } else if (context == null || adSlot == null || TextUtils.isEmpty(adSlot.getPid())) {
                listener.onError(new TanxError("context or pid is empty"));
            } else {
                PlaceholderTableScreenAd ad = new PlaceholderTableScreenAd();
                ads.add(ad);
                List<ITanxTableScreenExpressAd> list = new ArrayList<>();
                list.add(ad);
                listener.onLoaded(list);
            }
        });
    }

    /** The SDK tells Tanx's server the result; a placeholder keeps every ad it was given. */
    @Override
    public <T extends ITanxAd> void biddingResult(List<T> list, OnBiddingListener<T> listener) {
        handler.post(() -> {
            if (listener != null) {
                listener.onResult(list);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        for (PlaceholderTableScreenAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }
}
