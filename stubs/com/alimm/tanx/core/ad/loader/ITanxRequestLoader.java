// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxRequestLoader, the request side of a loader; biddingResult hands the host's auction result on and answers with the ads to keep.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.ad.ITanxAd;

import java.util.List;

public interface ITanxRequestLoader {

    interface OnBiddingListener<T extends ITanxAd> {

        void onResult(List<T> list);
    }

    <T extends ITanxAd> void biddingResult(List<T> list, OnBiddingListener<T> listener);
}
