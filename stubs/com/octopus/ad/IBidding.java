// Stand-in for Octopus (Zhangyu) ad SDK (not served): IBidding, the win/loss notices every Octopus ad takes.
package com.octopus.ad;

public interface IBidding {

    void sendWinNotice(int price);

    void sendLossNotice(int winPrice, String lossReason, String winBidder);
}
