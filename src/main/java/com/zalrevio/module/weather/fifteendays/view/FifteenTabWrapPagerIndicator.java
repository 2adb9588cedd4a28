/*
 * Draws a rounded block behind the selected tab of a MagicIndicator navigator, filled with one
 * paint and optionally outlined with another. The navigator hands over every tab's bounds through
 * onPositionDataProvide, and the page callbacks store the current page and scroll fraction. onDraw
 * blends the bounds of the current and next tab by that fraction, so the block slides while a
 * swipe is in progress. Each setter and callback only stores state and invalidates, so drawing
 * always reads the latest values.
 */
package com.zalrevio.module.weather.fifteendays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住选中 Tab 的圆角块：填充色加描边，翻页时在两个 Tab 之间平移
 */
public class FifteenTabWrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Copy of the tab bounds from the last onPositionDataProvide call; onDraw indexes it by page
     * position.
     */
    private final List<PositionData> positions = new ArrayList<>();

    private float roundRadius;
    private int horizontalPadding;
    private int verticalPadding;
    private int position;
    /**
     * Fraction from 0 to 1 of the way from position toward the next page, as given by
     * onPageScrolled.
     */
    private float positionOffset;

    public FifteenTabWrapPagerIndicator(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // A settled page has no partial offset, so the block snaps onto the selected tab.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions.clear();
        if (dataList != null) {
            positions.addAll(dataList);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until bounds arrive, or while the stored position falls outside them.
        if (positions.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        PositionData current = positions.get(position);
        // On the last tab next equals current, so any offset leaves the block in place.
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Linear blend: current left 100, next left 200 and offset 0.5 give left 150. Top and
        // bottom come from the current tab only, and the paddings then pull each edge inward.
        float left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
        float right = current.mRight + (next.mRight - current.mRight) * positionOffset;
        rect.set(left + horizontalPadding, current.mTop + verticalPadding,
                right - horizontalPadding, current.mBottom - verticalPadding);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, fillPaint);
        if (strokePaint.getStrokeWidth() > 0) {
            float half = strokePaint.getStrokeWidth() / 2f;
            // A stroke is centered on its path, so the outline rect is pulled in by half the width
            // to keep the whole line inside the filled block.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, strokePaint);
        }
    }
}
