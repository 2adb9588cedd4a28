/*
 * Draws ads as cards with dp(18) corners, a dp(6) shadow in colour #0a000000 shown on all sides
 * except the top, flavour-dependent padding and #ebffffff content. Side margins of dp(4) and a
 * dp(6) top margin space the card out. Hiding the top shadow leaves the width unchanged, because
 * getAcceptedWidth looks only at the left and right sides.
 */
package app.ad.express.style;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import com.melvinex.core.platform.TQPlatform;

/**
 * 圆角，阴影
 */
public class RoundedShadowStyle extends BaseAdStyle {

    private int platformPadding() {
        return (TQPlatform.isPrimaryFlavor() || TQPlatform.isSecondaryFlavor() || TQPlatform.isTertiaryFlavor() || TQPlatform.isQuaternaryFlavor()) ?
                DensityUtils.dp(8) : DensityUtils.dp(10);
    }

    @Override
    public int getMarginLeft() {
        return DensityUtils.dp(4);
    }

    @Override
    public int getMarginTop() {
        return DensityUtils.dp(6);
    }

    @Override
    public int getMarginRight() {
        return DensityUtils.dp(4);
    }

    @Override
    public int getCornerRadiusLeftTop() {
        return DensityUtils.dp(18);
    }

    @Override
    public int getCornerRadiusLeftBottom() {
        return DensityUtils.dp(18);
    }

    @Override
    public int getCornerRadiusRightTop() {
        return DensityUtils.dp(18);
    }

    @Override
    public int getCornerRadiusRightBottom() {
        return DensityUtils.dp(18);
    }

    @Override
    public boolean isShadowEnable() {
        return true;
    }

    @Override
    public boolean isShadowHiddenTop() {
        return true;
    }

    @Override
    public int getShadowColor() {
        return ColorParser.parse("#0a000000");
    }

    /**
     * Example: getAcceptedWidth takes off dp(4) twice for margins, the padding twice and this
     * limit twice, since neither side shadow is hidden.
     */
    @Override
    public int getShadowLimit() {
        return DensityUtils.dp(6);
    }

    @Override
    public int getContentBackgroundColor() {
        return ColorParser.parse("#ebffffff");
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
}
