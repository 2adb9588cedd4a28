/*
 * Supplies neutral defaults for every setting of an express ad view's config: zero margins,
 * paddings, corner radii and shadow sizes, transparent colours, no shadow, and wrap-content
 * height. Subclasses override single getters. getAcceptedWidth reads margins, paddings and shadow
 * settings through those overridable getters, so overriding them also changes the computed width
 * unless a subclass replaces getAcceptedWidth itself. Only left and right values enter the width;
 * top and bottom ones do not.
 */
package app.ad.express.style;

import common.core.base.utils.DensityUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;

import com.zalrevio.midware.ad.express.view.IAdViewConfig;

/**
 * Common base for ad styles; every value defaults to none.
 */
public class BaseAdStyle implements IAdViewConfig {

    @Override
    public int getAcceptedWidth() {
        // Horizontal space taken by outer margins and inner paddings on both sides; all four are
        // zero here, so only subclass overrides make it non-zero.
        int padding = getMarginLeft() + getMarginRight() + getPaddingLeft() + getPaddingRight();//常规限制
        //阴影限制，隐藏的就不需要计算限制
        int shadowedPadding = isShadowEnable() ? (isShadowHiddenLeft() ? 0 : getShadowLimit()) + (isShadowHiddenRight() ? 0 : getShadowLimit()) : 0;
        //屏幕宽-限制
        int widthPixels = ScreenUtil.screenWidth(AppContext.get()) - padding - shadowedPadding;
        // Example: screen width 1080, margins 0 and 0, paddings 20 and 20, shadow enabled with
        // limit 15 and no side hidden gives 1080 - 40 - 30 = 1010, which is then passed through
        // DensityUtils.scaleWidth; a hidden side removes its 15 from the sum.
        return DensityUtils.scaleWidth(AppContext.get(), widthPixels);
    }

    @Override
    public int getAcceptedHeight() {
        // WRAP_CONTENT is the Android sentinel -2, not a pixel size, so height follows the
        // content.
        return LayoutParams.WRAP_CONTENT;
    }

    //region ====================== 外边间距，背景 ======================//

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    //endregion

    //region ====================== 内边间距，背景，圆角 ======================//

    @Override
    public int getPaddingLeft() {
        return 0;
    }

    @Override
    public int getPaddingTop() {
        return 0;
    }

    @Override
    public int getPaddingRight() {
        return 0;
    }

    @Override
    public int getPaddingBottom() {
        return 0;
    }

    @Override
    public int getContentBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getCornerRadiusLeftTop() {
        return 0;
    }

    @Override
    public int getCornerRadiusLeftBottom() {
        return 0;
    }

    @Override
    public int getCornerRadiusRightTop() {
        return 0;
    }

    @Override
    public int getCornerRadiusRightBottom() {
        return 0;
    }

    //endregion

    //region ======================阴影相关======================

    @Override
    public boolean isShadowEnable() {
        // While this is false, getShadowLimit and the hidden-side flags have no effect on
        // getAcceptedWidth.
        return false;
    }

    @Override
    public boolean isShadowHiddenTop() {
        return false;
    }

    @Override
    public boolean isShadowHiddenLeft() {
        return false;
    }

    @Override
    public boolean isShadowHiddenRight() {
        return false;
    }

    @Override
    public boolean isShadowHiddenBottom() {
        return false;
    }

    @Override
    public int getShadowColor() {
        return Color.TRANSPARENT;
    }

    /**
     * 设置阴影大小
     *
     * @return 阴影大小
     */
    @Override
    public int getShadowLimit() {
        return 0;
    }

    /**
     * 设置阴影x坐标
     *
     * @return 偏移量
     */
    @Override
    public int getShadowOffsetX() {
        return 0;
    }

    /**
     * 设置阴影y坐标
     *
     * @return 偏移量
     */
    @Override
    public int getShadowOffsetY() {
        return 0;
    }

    //endregion

    @Override
    public String getFlipTextColor() {
        return null;
    }

    @Override
    public String getTitleTextColor() {
        return "#222222";
    }

    @Override
    public String getSubTitleTextColor() {
        return "#999999";
    }

    @Override
    public int getFlipTextSize() {
        return 0;
    }

    @Override
    public int getMemberGuideHeight() {
        // Unlike most defaults here this is non-zero, so subclasses that do not override it still
        // get DensityUtils.dp(15).
        return DensityUtils.dp(15);
    }
}
