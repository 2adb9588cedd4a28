// Stand-in for Octopus (Zhangyu) ad SDK (not served): OctopusAdSdkController, what the host lets the SDK read (phone state, device ids).
package com.octopus.ad;

public abstract class OctopusAdSdkController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }
}
