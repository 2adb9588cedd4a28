/*
 * Wraps a channel's template ad view in three nested layers set up by setConfig from an
 * IAdViewConfig. This view's padding acts as the outer margin under the outer background. Inside
 * it a shadow layer gets a rounded colored background, and its padding shifted by the shadow
 * offset exposes that color as a border. The innermost content layer has padding, a rounded
 * content background and clipping. addAdView places at most one ad view in the content layer.
 */
package com.zalrevio.midware.ad.express.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrevio.midware.ad.express.config.IAdConfig;

/**
 * 模板广告容器，由外向内三层：外边距和外背景（本 view 的内边距与背景）；阴影（阴影色的圆角底，未隐藏的边留出阴影宽度，
 * 按偏移量错开）；内容（内边距、内容底色和圆角），渠道的广告 view 放在内容层里。
 */
public class BaseExpressAdContainerView extends FrameLayout implements IAdContainerView {

    /**
     * Middle layer; its padding is the visible shadow band.
     */
    private final FrameLayout shadowLayout;

    /**
     * Innermost layer and the only parent of the ad view.
     */
    private final FrameLayout contentLayout;

    public BaseExpressAdContainerView(Context context) {
        this(context, null);
    }

    public BaseExpressAdContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseExpressAdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        // Nesting order matters: this view holds shadowLayout, which holds contentLayout, so
        // padding on each outer layer insets the next one.
        shadowLayout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(shadowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setConfig(IAdViewConfig viewConfig, IAdConfig adConfig) {
        // A null view config leaves the container exactly as it was.
        if (viewConfig == null) {
            return;
        }
        // Margins are applied as padding so the outer background also covers the margin area.
        setPadding(viewConfig.getMarginLeft(), viewConfig.getMarginTop(), viewConfig.getMarginRight(), viewConfig.getMarginBottom());
        // A background drawable takes priority over the plain background color.
        Drawable background = viewConfig.getBackgroundDrawable();
        if (background != null) {
            setBackground(background);
        } else {
            setBackgroundColor(viewConfig.getBackgroundColor());
        }

        // GradientDrawable.setCornerRadii takes eight values, an x and y radius per corner, in the
        // order top-left, top-right, bottom-right, bottom-left; each corner uses one radius for
        // both.
        float[] radii = new float[]{
                viewConfig.getCornerRadiusLeftTop(), viewConfig.getCornerRadiusLeftTop(),
                viewConfig.getCornerRadiusRightTop(), viewConfig.getCornerRadiusRightTop(),
                viewConfig.getCornerRadiusRightBottom(), viewConfig.getCornerRadiusRightBottom(),
                viewConfig.getCornerRadiusLeftBottom(), viewConfig.getCornerRadiusLeftBottom()};

        if (viewConfig.isShadowEnable()) {
            int limit = viewConfig.getShadowLimit();
            int offsetX = viewConfig.getShadowOffsetX();
            int offsetY = viewConfig.getShadowOffsetY();
            // Offsets shift the band toward one side and negatives clamp to 0; for example, limit
            // 10, offsetX 4, offsetY 6 gives left 6, top 4, right 14, bottom 16, while offsetX 12
            // gives left 0.
            int left = viewConfig.isShadowHiddenLeft() ? 0 : Math.max(0, limit - offsetX);
            int top = viewConfig.isShadowHiddenTop() ? 0 : Math.max(0, limit - offsetY);
            int right = viewConfig.isShadowHiddenRight() ? 0 : Math.max(0, limit + offsetX);
            int bottom = viewConfig.isShadowHiddenBottom() ? 0 : Math.max(0, limit + offsetY);
            shadowLayout.setPadding(left, top, right, bottom);
            GradientDrawable shadow = new GradientDrawable();
            shadow.setCornerRadii(radii);
            shadow.setColor(viewConfig.getShadowColor());
            // The shadow is a solid rounded shape with the same radii as the content, visible only
            // in the padding band.
            shadowLayout.setBackground(shadow);
        } else {
            // Resets both padding and background, so a reused container drops a shadow configured
            // earlier.
            shadowLayout.setPadding(0, 0, 0, 0);
            shadowLayout.setBackground(null);
        }

        contentLayout.setPadding(viewConfig.getPaddingLeft(), viewConfig.getPaddingTop(),
                viewConfig.getPaddingRight(), viewConfig.getPaddingBottom());
        GradientDrawable content = new GradientDrawable();
        content.setCornerRadii(radii);
        content.setColor(viewConfig.getContentBackgroundColor());
        contentLayout.setBackground(content);
        // The rounded GradientDrawable supplies the outline, so the ad view's corners are clipped
        // to the same radii.
        contentLayout.setClipToOutline(true);
    }

    /**
     * 广告 view 已在别的容器里时先从那里移出
     */
    @Override
    public void addAdView(View adView) {
        if (adView == null) {
            return;
        }
        // Adding the view that is already inside is a no-op, which avoids detaching and re-adding
        // it.
        if (adView.getParent() == contentLayout) {
            return;
        }
        // A View can have only one parent, so it is detached first; otherwise addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Any previous ad is dropped, so the content layer holds at most one ad view.
        contentLayout.removeAllViews();
        contentLayout.addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removeAdView() {
        contentLayout.removeAllViews();
    }

    @Override
    public boolean isAddAdView() {
        // True once addAdView has placed a view and removeAdView has not cleared it.
        return contentLayout.getChildCount() > 0;
    }

    @Override
    public View getView() {
        return this;
    }
}
