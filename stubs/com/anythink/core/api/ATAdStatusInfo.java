// Stand-in for AnyThink (Taku) ad SDK (not served): ATAdStatusInfo, which cached ad of a placement is on top (null when none is ready).
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
