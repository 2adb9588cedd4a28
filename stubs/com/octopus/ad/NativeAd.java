// Stand-in for Octopus (Zhangyu) ad SDK (not served): NativeAd, one native ad; the app's loader of it is not in the code, so this is only a placeholder ad, valid until destroyed, with a request id and no price.
package com.octopus.ad;

public class NativeAd extends BaseBiddingAd {

    private boolean destroyed;

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
