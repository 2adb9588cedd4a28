/*
 * Style of a template ad: the requested ad size, the outer margins and background, the content
 * padding, background and corner radii, the shadow (its color, band width, offsets and hidden
 * sides) and text settings. BaseExpressAdContainerView applies the layout values, with the shadow
 * band on each shown side being the limit minus or plus the offset.
 */
package com.zalrevio.midware.ad.express.view;

import android.graphics.drawable.Drawable;

/**
 * 模板广告的样式：请求尺寸（dp），外边距与背景，内边距、内容背景与圆角，阴影，以及文字颜色（px 以外的值按说明）
 */
public interface IAdViewConfig {

    /**
     * Width to request from the channel, in dp per the type comment.
     */
    int getAcceptedWidth();

    int getAcceptedHeight();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

    int getBackgroundColor();

    Drawable getBackgroundDrawable();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    int getContentBackgroundColor();

    /**
     * Corner radii shared by the shadow shape and the content background.
     */
    int getCornerRadiusLeftTop();

    int getCornerRadiusLeftBottom();

    int getCornerRadiusRightTop();

    int getCornerRadiusRightBottom();

    boolean isShadowEnable();

    boolean isShadowHiddenTop();

    boolean isShadowHiddenLeft();

    boolean isShadowHiddenRight();

    boolean isShadowHiddenBottom();

    int getShadowColor();

    /**
     * Base width of the shadow band before the offsets shift it between opposite sides.
     */
    int getShadowLimit();

    int getShadowOffsetX();

    int getShadowOffsetY();

    /**
     * 颜色为 #RRGGBB 或 #AARRGGBB，null 时用广告默认
     */
    String getFlipTextColor();

    String getTitleTextColor();

    String getSubTitleTextColor();

    /**
     * 字号（sp），不大于 0 时用广告默认
     */
    int getFlipTextSize();

    /**
     * Height given to a member guide area.
     */
    int getMemberGuideHeight();
}
