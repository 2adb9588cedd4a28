// Stand-in for Kuaishou (KS) ad SDK (not served): KsFeedAd, a loaded feed ad, handed out by KsLoadManager.loadConfigFeedAd.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFeedAd {

    interface AdRenderListener {

        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    int getECPM();

    void setBidEcpm(int bidEcpm, int highestLossEcpm);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);

    int getInteractionType();

    void render(AdRenderListener listener);

    void setAdInteractionListener(AdInteractionListener listener);

    View getFeedView(Context context);
}
