// Stand-in for Honor ad SDK (not served): HnAds, the SDK entry; init keeps the app context and config the loads draw with.
package com.hihonor.adsdk.base;

import android.content.Context;

import com.hihonor.adsdk.base.init.HnAdConfig;

public class HnAds {

    private static final HnAds INSTANCE = new HnAds();

    private static volatile String[] failNext;

    private volatile Context context;
    private volatile HnAdConfig config;

    public static HnAds get() {
        return INSTANCE;
    }

    /** Makes the next load fail through its listener's onFailed(code, msg); null clears it. */
    public static void setFailNextLoad(String code, String msg) {
        failNext = code == null ? null : new String[]{code, msg};
    }

    /** Hands back and clears the failure a test set, or null when the load should succeed. */
    public static synchronized String[] takeFailure() {
        String[] failure = failNext;
        failNext = null;
        return failure;
    }

    public void init(Context context, HnAdConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }
}
