/*
 * Sizes a small text ad at a fixed 120 by 18, with a drawable background and thin vertical
 * margins, and sets a flip-text colour while clearing the title colour to null.
 */
package app.ad.express.style;

import core.config.util.ResourceColors;
import common.core.base.utils.DensityUtils;

import android.graphics.drawable.Drawable;

import com.zalrevio.R;

/**
 * 文字广告样式
 */
public class TextualAdStyle extends BaseAdStyle {

    @Override
    public int getMarginLeft() {
        return DensityUtils.dp(8);
    }

    @Override
    public int getMarginTop() {
        return DensityUtils.dp(1.5f);
    }

    @Override
    public int getMarginBottom() {
        return DensityUtils.dp(1.5f);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ResourceColors.drawable(R.drawable.shape_textual_ad_bg);
    }

    /**
     * Replacing the base calculation means the dp(8) left margin does not shrink this width.
     */
    @Override
    public int getAcceptedWidth() {
        return 120;
    }

    @Override
    public int getAcceptedHeight() {
        return 18;
    }

    @Override
    public String getFlipTextColor() {
        return "#993097fd";
    }
    @Override
    public String getTitleTextColor() {
        return null;
    }
}
