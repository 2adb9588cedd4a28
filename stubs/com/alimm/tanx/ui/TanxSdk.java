// Stand-in for Tanx (Alibaba) ad SDK (not served): TanxSdk, the SDK entry handing out its manager; a test's setFailNextLoad makes the next load fail.
package com.alimm.tanx.ui;

import com.alimm.tanx.core.ad.loader.NewTanxAdLoader;
import com.alimm.tanx.ui.ad.ITanxSdkManager;

public class TanxSdk {

    private static final ITanxSdkManager SDK_MANAGER = NewTanxAdLoader::new;

    public static ITanxSdkManager getSDKManager() {
        return SDK_MANAGER;
    }

    /** Makes the next load fail through its listener's onError with this message. */
    public static void setFailNextLoad(String message) {
        NewTanxAdLoader.setFailNextLoad(message);
    }
}
