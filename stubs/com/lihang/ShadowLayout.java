// Stand-in for lihangleo2 ShadowLayout (not served): a FrameLayout drawn as a rounded card with a soft shadow on the sides not hidden.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int layoutBackground = Color.WHITE;
    private int shadowColor = 0x1A000000;
    private float cornerRadius;
    private int shadowLimit;
    private boolean shadowHidden;
    private boolean hiddenLeft;
    private boolean hiddenTop;
    private boolean hiddenRight;
    private boolean hiddenBottom;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        shadowLimit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        applyPadding();
    }

    public void setLayoutBackground(int color) {
        layoutBackground = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setShadowLimit(int limit) {
        shadowLimit = limit;
        applyPadding();
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        applyPadding();
    }

    public void setShadowHiddenLeft(boolean hidden) {
        hiddenLeft = hidden;
        applyPadding();
    }

    public void setShadowHiddenTop(boolean hidden) {
        hiddenTop = hidden;
        applyPadding();
    }

    public void setShadowHiddenRight(boolean hidden) {
        hiddenRight = hidden;
        applyPadding();
    }

    public void setShadowHiddenBottom(boolean hidden) {
        hiddenBottom = hidden;
        applyPadding();
    }

    private int side(boolean hidden) {
        return shadowHidden || hidden ? 0 : shadowLimit;
    }

    private void applyPadding() {
        setPadding(side(hiddenLeft), side(hiddenTop), side(hiddenRight), side(hiddenBottom));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(side(hiddenLeft), side(hiddenTop), getWidth() - side(hiddenRight), getHeight() - side(hiddenBottom));
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        paint.setColor(layoutBackground);
        if (!shadowHidden && shadowLimit > 0 && Color.alpha(shadowColor) > 0) {
            paint.setShadowLayer(shadowLimit / 2f, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
