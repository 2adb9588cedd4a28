// Stand-in for AnyThink (Taku) ad SDK (not served): ATSDKUtils; the USD-to-RMB rate comes from Taku's server settings, which a stand-in never fetches, so it is 0 (unknown).
package com.anythink.core.api;

public class ATSDKUtils {

    public static double getUsdChangeToRmbRate() {
        return 0d;
    }
}
