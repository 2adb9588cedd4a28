// Stand-in for Tanx (Alibaba) ad SDK (not served): BidInfo, the bidding details of a loaded ad (its price).
package com.alimm.tanx.core.ad.bean;

public class BidInfo {

    private final long adPrice;

    public BidInfo(long adPrice) {
        this.adPrice = adPrice;
    }

    public long getAdPrice() {
        return adPrice;
    }
}
