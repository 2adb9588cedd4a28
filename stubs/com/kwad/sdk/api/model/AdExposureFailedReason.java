// Stand-in for Kuaishou (KS) ad SDK (not served): AdExposureFailedReason, why an ad was not shown: the winning eCPM and the type and name of the network that won.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
    public int adnType;
    public String adnName;

    public AdExposureFailedReason setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
        return this;
    }

    public AdExposureFailedReason setAdnType(int adnType) {
        this.adnType = adnType;
        return this;
    }

    public AdExposureFailedReason setAdnName(String adnName) {
        this.adnName = adnName;
        return this;
    }
}
