// Stand-in for AnyThink (Taku) ad SDK (not served): ATSplashAdExtraInfo, how a splash went away (one of ATAdConst.DISMISS_TYPE).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {

    private final int dismissType;

    public ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() {
        return dismissType;
    }
}
