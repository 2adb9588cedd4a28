// Stand-in for AnyThink (Taku) ad SDK (not served): this network's placeholder ad view, the shared stand-in view (standin.ads.PlaceholderAdView) in the network's colour.
package com.anythink.core.api;

import android.app.Dialog;
import android.content.Context;

import standin.ads.PlaceholderAdView;

public class AdPlaceholderView extends PlaceholderAdView {

    public static final int COLOR = 0xFF2E7D32;

    public AdPlaceholderView(Context context, String closeText, int width, int height) {
        super(context, closeText, width, height, COLOR);
    }

    public static Dialog showInDialog(Context context, Runnable shown, Runnable click, Runnable closed) {
        return showInDialog(new AdPlaceholderView(context, "关闭", dp(context, 300), dp(context, 250)), shown, click, closed);
    }
}
