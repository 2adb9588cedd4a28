// Stand-in for Kuaishou (KS) ad SDK (not served): this network's placeholder ad view, the shared stand-in view (standin.ads.PlaceholderAdView) in the network's colour.
package com.kwad.sdk.api;

import android.content.Context;

import standin.ads.PlaceholderAdView;

public class AdPlaceholderView extends PlaceholderAdView {

    public static final int COLOR = 0xFFFF6F00;

    public AdPlaceholderView(Context context, String closeText, int width, int height) {
        super(context, closeText, width, height, COLOR);
    }
}
