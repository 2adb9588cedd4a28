/*
 * Draws two temperature polylines, one day per column: index 0 of each int pair goes on the high
 * line and index 1 on the low line. setCurveData replaces the data, then asks for both a new
 * layout and a redraw, because the measured width depends on how many days there are. onDraw
 * scales every value against one min and one max taken over both lines, so the two lines share a
 * vertical axis. If there is a yesterday, its labels and the segment leading out of it are drawn
 * grey.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 15 日温度曲线：最高温（橙）和最低温（蓝）两条折线，每天一列，列宽与 15 日列表的列宽相同；
 * 有昨天时第一列（昨天）画成灰色
 */
public class SkiingDetailFifteenCurveView extends View {

    /**
     * Width of one day column in dp. onMeasure and onDraw both derive the width and point
     * positions from it.
     */
    public static final float COLUMN_WIDTH_DP = 60.0F;
    private static final int HIGH_COLOR = Color.parseColor("#FF8A3D");
    private static final int LOW_COLOR = Color.parseColor("#3D9BFF");
    private static final int PAST_COLOR = Color.parseColor("#BBBBBB");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry needs at least two elements, read as {high, low}.
     */
    private final List<int[]> temperatures = new ArrayList<>();
    private boolean hasYesterday;

    public SkiingDetailFifteenCurveView(Context context) {
        this(context, null);
    }

    public SkiingDetailFifteenCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(2.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dp2px(12.0F));
    }

    /**
     * The caller's entries are copied into this view's own list, but the int arrays themselves are
     * shared. A null list leaves the view empty.
     */
    public void setCurveData(boolean hasYesterday, List<int[]> temperatureList) {
        this.hasYesterday = hasYesterday;
        temperatures.clear();
        if (temperatureList != null) {
            temperatures.addAll(temperatureList);
        }
        // A new layout is needed because the width changes with the number of days, not only the
        // drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthMeasureSpec is ignored: 15 days give 15 × 60dp = 900dp, and an empty list gives 0.
        // getDefaultSize uses the 110dp default only when the height spec is UNSPECIFIED.
        // Otherwise it takes the spec's size.
        int width = DensityUtils.dp2px(COLUMN_WIDTH_DP) * temperatures.size();
        int height = getDefaultSize(DensityUtils.dp2px(110.0F), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (temperatures.isEmpty()) {
            return;
        }
        // Highs and lows are scanned together so both lines map onto the same scale.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int[] temp : temperatures) {
            max = Math.max(max, Math.max(temp[0], temp[1]));
            min = Math.min(min, Math.min(temp[0], temp[1]));
        }
        // One and a half text sizes are reserved above and below the plot, so labels over the
        // highest point and under the lowest point stay inside the view.
        float textSpace = textPaint.getTextSize() * 1.5F;
        float top = textSpace;
        float bottom = getHeight() - textSpace;
        // The floor of 1 avoids dividing by zero when every value is equal, and those points then
        // all sit on bottom. Example: min -5, max 5 gives range 10, and a value of 0 lands halfway
        // between top and bottom.
        float range = Math.max(1, max - min);
        float column = DensityUtils.dp2px(COLUMN_WIDTH_DP);
        for (int line = 0; line < 2; line++) {
            int color = line == 0 ? HIGH_COLOR : LOW_COLOR;
            // Reset for each line, so a line never joins onto the last point of the previous one.
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < temperatures.size(); i++) {
                int temp = temperatures.get(i)[line];
                // Centres the point in its column: with 60dp columns, i = 2 gives x = 150dp.
                float x = column * i + column / 2;
                float y = bottom - (temp - min) / range * (bottom - top);
                boolean past = hasYesterday && i == 0;
                if (i > 0) {
                    // A segment is coloured by its end index. The segment from column 0 to column
                    // 1 runs out of yesterday, so it is the one drawn grey.
                    linePaint.setColor(hasYesterday && i == 1 ? PAST_COLOR : color);
                    Path path = new Path();
                    path.moveTo(lastX, lastY);
                    path.lineTo(x, y);
                    canvas.drawPath(path, linePaint);
                }
                textPaint.setColor(past ? PAST_COLOR : color);
                // High labels sit half a text size above their point. Low labels have their
                // baseline 1.2 text sizes below, so the text clears the line.
                float textY = line == 0 ? y - textPaint.getTextSize() * 0.5F : y + textPaint.getTextSize() * 1.2F;
                canvas.drawText(temp + "°", x, textY, textPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
