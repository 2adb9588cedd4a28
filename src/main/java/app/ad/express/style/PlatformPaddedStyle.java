/*
 * Pads ads by a flavour-dependent amount on every side, adds a dp(8) top margin, and paints a
 * #f1f2f6 outer background behind #ebffffff content, with no shadow.
 */
package app.ad.express.style;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import com.melvinex.core.platform.TQPlatform;

/**
 * 带内边距样式
 */
public class PlatformPaddedStyle extends BaseAdStyle {

    /**
     * dp(8) if any of the four flavour checks passes, otherwise dp(10); getAcceptedWidth subtracts
     * it for both left and right.
     */
    private int platformPadding() {
        return (TQPlatform.isPrimaryFlavor() || TQPlatform.isSecondaryFlavor() || TQPlatform.isTertiaryFlavor() || TQPlatform.isQuaternaryFlavor()) ?
                DensityUtils.dp(8) : DensityUtils.dp(10);
    }

    @Override
    public int getMarginTop() {
        return DensityUtils.dp(8);
    }

    @Override
    public int getPaddingLeft() {
        return platformPadding();
    }

    @Override
    public int getPaddingTop() {
        return platformPadding();
    }

    @Override
    public int getPaddingRight() {
        return platformPadding();
    }

    @Override
    public int getPaddingBottom() {
        return platformPadding();
    }

    @Override
    public int getBackgroundColor() {
        return ColorParser.parse("#f1f2f6");
    }

    @Override
    public int getContentBackgroundColor() {
        return ColorParser.parse("#ebffffff");
    }
}
