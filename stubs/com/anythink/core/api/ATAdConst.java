// Stand-in for AnyThink (Taku) ad SDK (not served): ATAdConst, the SDK's constants (the currencies an eCPM can be read in, and why a splash went away).
package com.anythink.core.api;

public class ATAdConst {

    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }

    public interface DISMISS_TYPE {
        int UNKNOWN = 0;
        int SKIP = 1;
        int TIMEOVER = 2;
    }
}
