// Stand-in for Tanx (Alibaba) ad SDK (not served): a placeholder Tanx interstitial, the shared stand-in view (standin.ads.PlaceholderAdView) in Tanx's colour inside the TanxAdView that Tanx hands to click listeners, shown in a dialog.
package com.alimm.tanx.core.ad.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.function.Consumer;

import standin.ads.PlaceholderAdView;

class AdPlaceholderView {

    static final int COLOR = 0xFFFF5000;

    /**
     * Shows the placeholder in a dialog over the given (activity) context: shown runs when the dialog shows,
     * closed when it goes away (its close button or back).
     */
    static Dialog showInDialog(Context context, Runnable shown, Consumer<TanxAdView> click, Runnable closed) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = PlaceholderAdView.dp(context, 300);
        int height = PlaceholderAdView.dp(context, 250);
        TanxAdView adView = new TanxAdView(context);
        PlaceholderAdView view = new PlaceholderAdView(context, "关闭", width, height, COLOR);
        adView.addView(view);
        view.bind(null, click == null ? null : () -> click.accept(adView), dialog::dismiss);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(width, height));
        dialog.setOnShowListener(d -> {
            if (shown != null) {
                shown.run();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (closed != null) {
                closed.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
