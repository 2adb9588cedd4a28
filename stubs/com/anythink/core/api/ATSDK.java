// Stand-in for AnyThink (Taku) ad SDK (not served): ATSDK, the SDK entry; init keeps the app context, id and key, start marks the SDK started, and a test's setFailNextLoad makes the next load fail.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    private static volatile AdError failNext;
    private static volatile Context context;
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile boolean started;

    public static void init(Context ctx, String id, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        appKey = key;
    }

    public static void start() {
        started = true;
    }

    /** Makes the next load fail through its listener with this code and description. */
    public static void setFailNextLoad(String code, String desc) {
        failNext = new AdError(code, desc);
    }

    /** Hands back and clears the failure a test set, or null when the load should succeed. */
    public static synchronized AdError takeFailure() {
        AdError failure = failNext;
        failNext = null;
        return failure;
    }
}
