// Stand-in for Octopus (Zhangyu) ad SDK (not served): Octopus, the SDK entry; init keeps the app context, id and privacy controller, and a test's setFailNextLoad makes the next load fail.
package com.octopus.ad;

import android.content.Context;

public class Octopus {

    private static volatile Integer failNext;
    private static volatile Context context;
    private static volatile String appId;
    private static volatile OctopusAdSdkController controller;

    public static void init(Context ctx, String id, OctopusAdSdkController sdkController) {
        context = ctx;
        appId = id;
        controller = sdkController;
    }

    /** Makes the next load fail through its listener's onAdFailedToLoad(code). */
    public static void setFailNextLoad(int code) {
        failNext = code;
    }

    /** Hands back and clears the failure code a test set, or null when the load should succeed. */
    public static synchronized Integer takeFailure() {
        Integer failure = failNext;
        failNext = null;
        return failure;
    }
}
