// Stand-in for Noah (Huichuan) ad SDK (not served): NoahSdk, the SDK entry; init keeps the application and configs, and a test's setFailNextLoad makes the next load fail.
package com.noah.api;

import android.app.Application;

public class NoahSdk {

    private static volatile AdError failNext;
    private static volatile Application application;
    private static volatile NoahSdkConfig sdkConfig;
    private static volatile GlobalConfig globalConfig;

    public static void init(Application app, NoahSdkConfig config, GlobalConfig global) {
        application = app;
        sdkConfig = config;
        globalConfig = global;
    }

    /** Makes the next load fail through its listener's onAdError with this code and message. */
    public static void setFailNextLoad(int code, String msg) {
        failNext = new AdError(code, msg);
    }

    /** Hands back and clears the failure a test set, or null when the load should succeed. */
    public static synchronized AdError takeFailure() {
        AdError failure = failNext;
        failNext = null;
        return failure;
    }
}
