// Stand-in for Pangle (CSJ) ad SDK (not served): this network's placeholder ad view, the shared stand-in view (standin.ads.PlaceholderAdView) in the network's colour.
package com.bykv.vk.openvk;

import android.content.Context;

import standin.ads.PlaceholderAdView;

public class AdPlaceholderView extends PlaceholderAdView {

    public static final int COLOR = 0xFFC62828;

    public AdPlaceholderView(Context context, String closeText, int width, int height) {
        super(context, closeText, width, height, COLOR);
    }
}
