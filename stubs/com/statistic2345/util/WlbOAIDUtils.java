// Stand-in for the maker's statistics SDK com.statistic2345 (not served): reads the OAID from the phone maker's MSA service and broadcasts when it arrives; no MSA service is reachable here, so there is none.
package com.statistic2345.util;

import android.content.Context;

public class WlbOAIDUtils {

    private static final String ACTION_OAID_NOTIFY = ".wlb.ACTION_OAID_NOTIFY";

    private static volatile String oaid = "";

    /**
     * "" until an OAID has been loaded
     */
    public static String getOaid() {
        return oaid;
    }

    /**
     * Asks the MSA service for the OAID. Without one nothing is loaded, so the notify broadcast
     * is not sent.
     */
    public static void tryLoad() {
    }

    public static String getOaidNotifyAction(Context context) {
        return (context == null ? "com.statistic2345" : context.getPackageName()) + ACTION_OAID_NOTIFY;
    }
}
