// Stand-in for AnyThink (Taku) ad SDK (not served): IATAdxHandler, the win/loss notices of an ADX-bid ad.
package com.anythink.core.basead.adx.api;

import java.util.Map;

public interface IATAdxHandler {

    interface LOSS_REASON {
        int LOSS_TO_HIGHER_BID = 1;
    }

    void notifyWin(Map<String, Object> extraInfo);

    void notifyLose(int lossReason, double winPrice, Map<String, Object> extraInfo);
}
