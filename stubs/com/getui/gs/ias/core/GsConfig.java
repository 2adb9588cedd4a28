// Stand-in for the Getui GS analytics SDK (not served): its settings, read by GsManager.
package com.getui.gs.ias.core;

public class GsConfig {

    private static volatile boolean debugEnable;
    private static volatile String installChannel;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}
