package com.zalrevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import common.core.base.utils.DensityUtils;

/**
 * 带圆角背景和阴影的容器：阴影画在内边距里，子视图放在背景之上。
 * 阴影用 Paint 的 shadowLayer 画，关闭硬件加速只影响本视图。
 */
public class SafeShadowLayout extends FrameLayout {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();

    private int layoutBackground = Color.WHITE;
    private int shadowColor = 0x1A000000;
    private int shadowLimit = DensityUtils.dp2px(5f);
    private float cornerRadius = DensityUtils.dp2px(8f);
    private boolean shadowHidden;
    private boolean shadowHiddenLeft;
    private boolean shadowHiddenTop;
    private boolean shadowHiddenRight;
    private boolean shadowHiddenBottom;

    public SafeShadowLayout(Context context) {
        this(context, null);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setLayoutBackground(int color) {
        layoutBackground = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setShadowLimit(int limit) {
        shadowLimit = Math.max(0, limit);
        updatePadding();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = Math.max(0, radius);
        invalidate();
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        updatePadding();
    }

    public void setShadowHiddenLeft(boolean hidden) {
        shadowHiddenLeft = hidden;
        updatePadding();
    }

    public void setShadowHiddenTop(boolean hidden) {
        shadowHiddenTop = hidden;
        updatePadding();
    }

    public void setShadowHiddenRight(boolean hidden) {
        shadowHiddenRight = hidden;
        updatePadding();
    }

    public void setShadowHiddenBottom(boolean hidden) {
        shadowHiddenBottom = hidden;
        updatePadding();
    }

    private int sideLimit(boolean sideHidden) {
        return shadowHidden || sideHidden ? 0 : shadowLimit;
    }

    private void updatePadding() {
        setPadding(sideLimit(shadowHiddenLeft), sideLimit(shadowHiddenTop),
                sideLimit(shadowHiddenRight), sideLimit(shadowHiddenBottom));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (backgroundRect.width() > 0 && backgroundRect.height() > 0) {
            backgroundPaint.setColor(layoutBackground);
            // 背景透明时不画阴影，否则阴影会透过来
            if (!shadowHidden && shadowLimit > 0 && Color.alpha(layoutBackground) != 0) {
                backgroundPaint.setShadowLayer(shadowLimit / 2f, 0, 0, shadowColor);
            } else {
                backgroundPaint.clearShadowLayer();
            }
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        }
        super.onDraw(canvas);
    }
}
