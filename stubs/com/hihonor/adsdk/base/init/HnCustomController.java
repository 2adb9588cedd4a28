// Stand-in for Honor ad SDK (not served): HnCustomController, what the host lets the SDK read (device ids, phone state, location).
package com.hihonor.adsdk.base.init;

public abstract class HnCustomController {

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }
}
