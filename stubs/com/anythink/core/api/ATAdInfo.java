// Stand-in for AnyThink (Taku) ad SDK (not served): ATAdInfo, what is known of one filled ad: its eCPM and, for ADX ads, the bidding handler.
package com.anythink.core.api;

import com.anythink.core.basead.adx.api.IATAdxHandler;

public class ATAdInfo {

    private final double ecpmUsd;
    private final IATAdxHandler adxHandler;

    public ATAdInfo(double ecpmUsd, IATAdxHandler adxHandler) {
        this.ecpmUsd = ecpmUsd;
        this.adxHandler = adxHandler;
    }

    /** The eCPM in the given currency; RMB needs the exchange rate, and an unknown (0) rate leaves 0. */
    public double getEcpmWithCurrency(ATAdConst.CURRENCY currency) {
        if (currency == null || currency == ATAdConst.CURRENCY.USD) {
            return ecpmUsd;
        }
        double rmb = ecpmUsd * ATSDKUtils.getUsdChangeToRmbRate();
        return currency == ATAdConst.CURRENCY.RMB_CENT ? rmb * 100 : rmb;
    }

    public IATAdxHandler getAdxHandler() {
        return adxHandler;
    }
}
