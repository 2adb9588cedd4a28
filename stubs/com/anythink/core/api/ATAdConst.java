// Stand-in for AnyThink (Taku) ad SDK (not served): ATAdConst, the SDK's constants (the currencies an eCPM can be read in).
package com.anythink.core.api;

public class ATAdConst {

    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }
}
