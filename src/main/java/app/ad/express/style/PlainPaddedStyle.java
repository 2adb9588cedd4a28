/*
 * Gives ads a fixed dp(8) padding on every side, a dp(10) bottom margin, a #f2f3f5 outer
 * background and a white content area, with no shadow. The width from getAcceptedWidth is thus the
 * screen width less twice dp(8).
 */
package app.ad.express.style;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import android.graphics.Color;

/**
 * 带内边距样式
 */
public class PlainPaddedStyle extends BaseAdStyle {

    private int defaultPadding() {
        return DensityUtils.dp(8);
    }

    @Override
    public int getMarginBottom() {
        return DensityUtils.dp(10);
    }

    @Override
    public int getPaddingLeft() {
        return defaultPadding();
    }

    @Override
    public int getPaddingTop() {
        return defaultPadding();
    }

    @Override
    public int getPaddingRight() {
        return defaultPadding();
    }

    @Override
    public int getPaddingBottom() {
        return defaultPadding();
    }

    @Override
    public int getBackgroundColor() {
        return ColorParser.parse("#f2f3f5");
    }

    @Override
    public int getContentBackgroundColor() {
        return Color.WHITE;
    }
}
