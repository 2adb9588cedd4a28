// Stand-in for the Umeng common SDK (not served): initialisation and collection switches of the Umeng SDKs. The umid is assigned by Umeng's server, so the stand-in has none (null).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static volatile boolean logEnabled;
    private static volatile boolean initialized;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean imsiCollection = true;
    private static volatile boolean iccidCollection = true;
    private static volatile boolean imeiCollection = true;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = context != null && key != null;
        if (logEnabled) {
            Log.d(TAG, "init appKey:" + key + " channel:" + channelName + " deviceType:" + deviceType);
        }
    }

    public static boolean isInit() {
        return initialized;
    }

    public static String getUMIDString(Context context) {
        return null;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }

    /**
     * The three collection switches are only stored and nothing in this stub reads them; in the
     * Umeng SDK they decide whether those device identifiers are collected.
     */
    public static void enableImsiCollection(boolean enable) {
        imsiCollection = enable;
    }

    public static void enableIccidCollection(boolean enable) {
        iccidCollection = enable;
    }

    public static void enableImeiCollection(boolean enable) {
        imeiCollection = enable;
    }
}
