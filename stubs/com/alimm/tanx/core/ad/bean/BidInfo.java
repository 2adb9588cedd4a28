// Stand-in for Tanx (Alibaba) ad SDK (not served): BidInfo, the bidding details of a loaded ad: its price, and the host's auction result (won or not, at what price) handed back through setBiddingResult.
package com.alimm.tanx.core.ad.bean;

public class BidInfo {

    private final long adPrice;
    private boolean bidResult;
    private double winPrice;

    public BidInfo(long adPrice) {
        this.adPrice = adPrice;
    }

    public long getAdPrice() {
        return adPrice;
    }

    public boolean isBidResult() {
        return bidResult;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public double getWinPrice() {
        return winPrice;
    }

    public void setWinPrice(double winPrice) {
        this.winPrice = winPrice;
    }
}
