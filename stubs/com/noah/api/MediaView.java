// Stand-in for Noah (Huichuan) ad SDK (not served): MediaView, the media area of a native ad; a placeholder has no video or picture, so it shows the solid placeholder block with 广告.
package com.noah.api;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        if (nativeAd == null) {
            return;
        }
        TextView block = new TextView(getContext());
        block.setText("广告");
        block.setTextColor(Color.WHITE);
        block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        block.setGravity(Gravity.CENTER);
        block.setBackgroundColor(AdPlaceholderView.COLOR);
        block.setMinHeight(AdPlaceholderView.dp(getContext(), 160));
        addView(block, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }
}
