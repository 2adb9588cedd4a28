/*
 * Styles an ad either as a rounded, shadowed card or as a flat block, chosen by the constructor
 * flag that every switching getter reads. In card mode corners are dp(18), a white dp(5) shadow
 * shows on all sides but the top, and the outer background stays transparent. In flat mode corners
 * fall back to the base value 0, there is no shadow and the outer background is #f1f2f6. Padding
 * and the dp(8) bottom margin ignore the flag.
 */
package app.ad.express.style;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import android.graphics.Color;

import com.melvinex.core.platform.TQPlatform;

/**
 * 卡片样式
 */
public class CardStyle extends BaseAdStyle {

    /**
     * Private and assigned only in the constructor, so an instance keeps one mode for its whole
     * life.
     */
    private boolean cardStyle;

    public CardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    private int cornerRadius() {
        return cardStyle ? DensityUtils.dp(18) : super.getCornerRadiusLeftTop();
    }

    /**
     * dp(8) when any of the four flavour checks is true, else dp(10); used on all four sides, and
     * getAcceptedWidth subtracts it for both left and right.
     */
    private int platformPadding() {
        return (TQPlatform.isPrimaryFlavor() || TQPlatform.isSecondaryFlavor() || TQPlatform.isTertiaryFlavor() || TQPlatform.isQuaternaryFlavor()) ?
                DensityUtils.dp(8) : DensityUtils.dp(10);
    }

    @Override
    public int getMarginBottom() {
        return DensityUtils.dp(8);
    }

    @Override
    public int getCornerRadiusLeftTop() {
        return cornerRadius();
    }

    @Override
    public int getCornerRadiusLeftBottom() {
        return cornerRadius();
    }

    @Override
    public int getCornerRadiusRightTop() {
        return cornerRadius();
    }

    @Override
    public int getCornerRadiusRightBottom() {
        return cornerRadius();
    }

    @Override
    public boolean isShadowEnable() {
        return cardStyle || super.isShadowEnable();
    }

    @Override
    public boolean isShadowHiddenTop() {
        return cardStyle || super.isShadowHiddenTop();
    }

    @Override
    public int getShadowColor() {
        return cardStyle ? Color.WHITE : super.getShadowColor();
    }

    @Override
    public int getShadowLimit() {
        return cardStyle? DensityUtils.dp(5) : super.getShadowLimit();
    }

    @Override
    public int getBackgroundColor() {
        return cardStyle ? super.getBackgroundColor() : ColorParser.parse("#f1f2f6");
    }

    @Override
    public int getContentBackgroundColor() {
        return ColorParser.parse(cardStyle ? "#ffffff" : "#ebffffff");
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
