// Stand-in for Kuaishou (KS) ad SDK (not served): the SDK's resource ids; its white colour is the framework's white.
package com.kwad.sdk;

public final class R {

    public static final class color {
        public static final int white = android.R.color.white;
    }
}
