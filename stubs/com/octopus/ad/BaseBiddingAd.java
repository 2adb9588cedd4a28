// Stand-in for Octopus (Zhangyu) ad SDK (not served): what every loaded Octopus ad shares: its request id, its price (0: a placeholder has no bid) and the bidding notices, which the SDK sends to Octopus's server and a placeholder has no server to send to.
package com.octopus.ad;

import java.util.UUID;

public abstract class BaseBiddingAd implements IBidding {

    private final String requestId = UUID.randomUUID().toString();

    public int getPrice() {
        return 0;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public void sendWinNotice(int price) {
    }

    @Override
    public void sendLossNotice(int winPrice, String lossReason, String winBidder) {
    }
}
