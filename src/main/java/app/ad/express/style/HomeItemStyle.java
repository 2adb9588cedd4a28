/*
 * Styles home-list ads with margins, corner radius, shadow size and colour, and padding all read
 * from app resources, over a white content area. The shadow is always on and no side is hidden, so
 * getAcceptedWidth subtracts the resource shadow limit twice, along with both margins and twice
 * the express_ad_padding. Each getter reads its resource on every call; nothing is cached in the
 * class.
 */
package app.ad.express.style;

import core.config.util.ResourceColors;

import android.graphics.Color;

import com.zalrevio.R;

/**
 * 首页广告样式
 */
public class HomeItemStyle extends BaseAdStyle {

    @Override
    public int getMarginLeft() {
        return (int) ResourceColors.dimen(R.dimen.home_item_margin_left);
    }

    @Override
    public int getMarginRight() {
        return (int) ResourceColors.dimen(R.dimen.home_item_margin_right);
    }

    /**
     * All four corners read the same home_item_radius resource, so changing it rounds every corner
     * alike.
     */
    @Override
    public int getCornerRadiusLeftTop() {
        return (int) ResourceColors.dimen(R.dimen.home_item_radius);
    }

    @Override
    public int getCornerRadiusLeftBottom() {
        return (int) ResourceColors.dimen(R.dimen.home_item_radius);
    }

    @Override
    public int getCornerRadiusRightTop() {
        return (int) ResourceColors.dimen(R.dimen.home_item_radius);
    }

    @Override
    public int getCornerRadiusRightBottom() {
        return (int) ResourceColors.dimen(R.dimen.home_item_radius);
    }

    @Override
    public boolean isShadowEnable() {
        return true;
    }

    @Override
    public int getShadowLimit() {
        return (int) ResourceColors.dimen(R.dimen.home_item_shadow_limit);
    }

    @Override
    public int getShadowColor() {
        return ResourceColors.color(R.color.home_item_shadow_color);
    }

    @Override
    public int getContentBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public int getPaddingLeft() {
        return (int) ResourceColors.dimen(R.dimen.express_ad_padding);
    }

    @Override
    public int getPaddingTop() {
        return (int) ResourceColors.dimen(R.dimen.express_ad_padding);
    }

    @Override
    public int getPaddingRight() {
        return (int) ResourceColors.dimen(R.dimen.express_ad_padding);
    }

    @Override
    public int getPaddingBottom() {
        return (int) ResourceColors.dimen(R.dimen.express_ad_padding);
    }
}
