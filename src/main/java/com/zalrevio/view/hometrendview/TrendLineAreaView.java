/*
 * Turns a time series of precipitation into a line and a filled area under it, measured against
 * evenly spaced ticks. setDataWithDimension copies the ticks and values and builds both paths
 * right away, so onDraw only paints them. The paths follow the size passed in, not the view's
 * later size. heightOf maps each value to a height, and buildPaths spreads the values evenly
 * across the width.
 */
package com.zalrevio.view.hometrendview;

import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 降水趋势的折线和填充区域。刻度等距排开，相邻刻度之间按降水量线性插值，超过最大刻度的画在顶部
 */
public class TrendLineAreaView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> yAxisValues = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final Path linePath = new Path();
    private final Path areaPath = new Path();
    private int chartWidth;
    private int chartHeight;

    public TrendLineAreaView(Context context) {
        this(context, null);
    }

    public TrendLineAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF3B8BFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(1.5F));
        areaPaint.setColor(0x403B8BFF);
        areaPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * width、height 为图表区域大小（像素）；yAxisValues 从 0 开始递增，values 为按时间排列的降水量
     */
    public void setDataWithDimension(int width, int height, ArrayList<Float> yAxisValues, ArrayList<Float> values) {
        this.chartWidth = width;
        this.chartHeight = height;
        this.yAxisValues.clear();
        this.values.clear();
        if (yAxisValues != null) {
            this.yAxisValues.addAll(yAxisValues);
        }
        if (values != null) {
            this.values.addAll(values);
        }
        buildPaths();
        invalidate();
    }

    /**
     * 降水量在图表中的高度（距底部像素）。例：刻度 [0, 0.1, 2, 5]、高 300 时，1.05 落在 0.1 和 2 中间，为 150
     */
    float heightOf(float value) {
        // A value at or below the first tick sits on the baseline, and one above the last tick is
        // clamped to the full height. Two equal ticks give a fraction of 1 instead of dividing by
        // zero.
        int count = yAxisValues.size();
        if (count < 2 || value <= yAxisValues.get(0)) {
            return 0;
        }
        float step = chartHeight / (float) (count - 1);
        for (int i = 1; i < count; i++) {
            float low = yAxisValues.get(i - 1);
            float high = yAxisValues.get(i);
            if (value <= high) {
                float fraction = high > low ? (value - low) / (high - low) : 1;
                return (i - 1 + fraction) * step;
            }
        }
        return chartHeight;
    }

    private void buildPaths() {
        linePath.reset();
        areaPath.reset();
        int count = values.size();
        // Both paths stay empty, so nothing is drawn, until there is at least one value and a
        // positive size.
        if (count == 0 || chartHeight <= 0 || chartWidth <= 0) {
            return;
        }
        // Example: 61 values across 600 px give dx 10; a single value gives dx 0 and a one-point
        // path.
        float dx = count > 1 ? chartWidth / (float) (count - 1) : 0;
        // The area starts at the bottom-left corner, follows the line, then drops back to the
        // bottom at the last x before closing.
        areaPath.moveTo(0, chartHeight);
        for (int i = 0; i < count; i++) {
            Float value = values.get(i);
            float x = i * dx;
            // A null entry is drawn as zero precipitation; the height is subtracted because canvas
            // y grows downward.
            float y = chartHeight - heightOf(value != null ? value : 0);
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
            areaPath.lineTo(x, y);
        }
        areaPath.lineTo((count - 1) * dx, chartHeight);
        areaPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(areaPath, areaPaint);
        canvas.drawPath(linePath, linePaint);
    }
}
