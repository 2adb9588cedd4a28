/*
 * Draws only the horizontal grid of the precipitation chart. Callers pass the drawing area and
 * tick list through setDataWithDimension, which copies the ticks and requests a redraw. onDraw
 * then spaces one line per tick from the bottom up. Only the number of ticks affects the drawing,
 * never their values.
 */
package com.zalrevio.view.hometrendview;

import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 降水趋势图的坐标：每个刻度值一条横线，等距排开，0 在最下面（实线），其余为虚线
 */
public class TrendCoordinateView extends View {

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> yAxisValues = new ArrayList<>();
    private int chartWidth;
    private int chartHeight;

    public TrendCoordinateView(Context context) {
        this(context, null);
    }

    public TrendCoordinateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(0xFFCCCCCC);
        // Math.max keeps each stroke at least one pixel wide on low-density screens, where the dp
        // conversion could round below that.
        axisPaint.setStrokeWidth(Math.max(1, DensityUtils.dp2px(1.0F)));
        gridPaint.setColor(0xFFE5E5E5);
        gridPaint.setStrokeWidth(Math.max(1, DensityUtils.dp2px(0.5F)));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp2px(3.0F), DensityUtils.dp2px(3.0F)}, 0));
    }

    /**
     * width、height 为刻度线所在区域的大小（像素）；yAxisValues 从 0 开始递增
     */
    public void setDataWithDimension(int width, int height, ArrayList<Float> yAxisValues) {
        this.chartWidth = width;
        this.chartHeight = height;
        this.yAxisValues.clear();
        if (yAxisValues != null) {
            this.yAxisValues.addAll(yAxisValues);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = yAxisValues.size();
        // Fewer than two ticks leave no interval to divide, and a zero height would stack every
        // line at the top.
        if (count < 2 || chartHeight <= 0) {
            return;
        }
        // With no width passed, the lines span the view's own width.
        float width = chartWidth > 0 ? chartWidth : getWidth();
        // Example: four ticks in 300 px give a step of 100, so lines sit at y 300, 200, 100 and 0,
        // the first drawn with the solid axis paint.
        float step = chartHeight / (float) (count - 1);
        for (int i = 0; i < count; i++) {
            float y = chartHeight - i * step;
            canvas.drawLine(0, y, width, y, i == 0 ? axisPaint : gridPaint);
        }
    }
}
