// Stand-in for Tanx (Alibaba) ad SDK (not served): TanxAdView, the view a Tanx ad is drawn in.
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {

    public TanxAdView(Context context) {
        super(context);
    }
}
