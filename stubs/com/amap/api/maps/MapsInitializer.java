// Stand-in for the AMap 3D map SDK (not served): MapsInitializer, where the app records the user's privacy consent before any map is made.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private static boolean privacyAgreed;
    private static boolean privacyShown;
    private static boolean privacyContained;

    private MapsInitializer() {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    /**
     * The SDK builds no map until the privacy text was shown, contained the SDK and was agreed to.
     */
    static boolean isPrivacyConsented() {
        return privacyAgreed && privacyShown && privacyContained;
    }
}
