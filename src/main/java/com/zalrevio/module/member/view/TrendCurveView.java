/*
 * Draws two comparison curves over a five-line grid, with one ITEM_WIDTH slot per day and date
 * labels below. setData supplies the point arrays and labels, setDayCount fixes the slot count and
 * width, and setSelectedDay only recolors a label. Point counts are capped by dayCount and by the
 * shorter non-null array. getPointX and getPointY are public so a scroll container can place its
 * indicators at the same positions.
 */
package com.zalrevio.module.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

/**
 * 天气对比趋势图的两条曲线：点的横坐标为 第几天 × ITEM_WIDTH，纵坐标为离底部的高度
 * （0 ~ 4 × SEGMENT_HEIGHT），每天下方写日期
 */
public class TrendCurveView extends View {

    /**
     * 每天占的宽度
     */
    public static final int ITEM_WIDTH = DensityUtils.dp2px(60f);

    /**
     * 纵轴每一格的高度，纵轴共四格
     */
    public static final int SEGMENT_HEIGHT = DensityUtils.dp2px(30f);

    private static final int TOP_PADDING = DensityUtils.dp2px(12f);
    private static final int DATE_HEIGHT = DensityUtils.dp2px(30f);

    private final Paint area1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint area2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Element [1] of each row is the height above the bottom grid line in pixels; element [0] is
     * not read here.
     */
    private int[][] area1Points;
    private int[][] area2Points;
    /**
     * Drawn for the first min(dayCount, length) days, independent of how many curve points exist.
     */
    private String[] dateLabels;
    private int dayCount;
    /**
     * -1 means no label is highlighted.
     */
    private int selectedDay = -1;

    public TrendCurveView(Context context) {
        this(context, null);
    }

    public TrendCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        area1Paint.setStyle(Paint.Style.STROKE);
        area1Paint.setStrokeWidth(DensityUtils.dp2px(2f));
        area1Paint.setColor(ColorParser.parseColor("#3097FD"));
        area2Paint.setStyle(Paint.Style.STROKE);
        area2Paint.setStrokeWidth(DensityUtils.dp2px(2f));
        area2Paint.setColor(ColorParser.parseColor("#FF9F2E"));
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(ColorParser.parseColor("#EEEEEE"));
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setTextSize(DensityUtils.dp2px(12f));
    }

    public void setData(int[][] area1Points, int[][] area2Points, String[] dateLabels) {
        this.area1Points = area1Points;
        this.area2Points = area2Points;
        this.dateLabels = dateLabels;
        requestLayout();
        invalidate();
    }

    public void setDayCount(int dayCount) {
        // Negative counts are clamped to 0, which still measures one slot wide.
        this.dayCount = Math.max(0, dayCount);
        requestLayout();
        invalidate();
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
        // Only a redraw, because the selection changes a label color, not the size.
        invalidate();
    }

    /**
     * 第 day 天的点在本视图中的横坐标（点的中心）
     */
    public int getPointX(int day) {
        return day * ITEM_WIDTH + ITEM_WIDTH / 2;
    }

    /**
     * 某条曲线第 day 天的点在本视图中的纵坐标，没有数据时为 -1
     */
    public int getPointY(boolean firstArea, int day) {
        int[][] points = firstArea ? area1Points : area2Points;
        if (points == null || day < 0 || day >= points.length) {
            return -1;
        }
        // Flips height into view y. Height 0 lands on the bottom grid line at TOP_PADDING + 4 ×
        // SEGMENT_HEIGHT, and height 4 × SEGMENT_HEIGHT on the top line at TOP_PADDING.
        return TOP_PADDING + 4 * SEGMENT_HEIGHT - points[day][1];
    }

    private int drawCount() {
        // Caps at dayCount and at each non-null array's length. With dayCount 7, area1 holding 5
        // rows and area2 holding 7, each curve gets 5 points. With both arrays null the count is
        // 0.
        int count = dayCount;
        if (area1Points != null) {
            count = Math.min(count, area1Points.length);
        }
        if (area2Points != null) {
            count = Math.min(count, area2Points.length);
        }
        return area1Points == null && area2Points == null ? 0 : count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(dayCount, 1) * ITEM_WIDTH;
        int height = TOP_PADDING + 4 * SEGMENT_HEIGHT + DATE_HEIGHT;
        // Both specs are ignored: width follows dayCount with at least one slot, and height is
        // fixed.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five lines bound four segments, from i = 0 at the top to i = 4 at the bottom of the
        // curve area.
        for (int i = 0; i <= 4; i++) {
            float y = TOP_PADDING + i * SEGMENT_HEIGHT;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        int count = drawCount();
        drawCurve(canvas, true, count, area1Paint);
        drawCurve(canvas, false, count, area2Paint);
        if (dateLabels == null) {
            return;
        }
        // The baseline sits 70% of the way down the date strip below the bottom grid line.
        float dateY = TOP_PADDING + 4 * SEGMENT_HEIGHT + DATE_HEIGHT * 0.7f;
        for (int i = 0; i < Math.min(dayCount, dateLabels.length); i++) {
            // The selected day's label gets its own color, distinct from the rest.
            datePaint.setColor(ColorParser.parseColor(i == selectedDay ? "#222222" : "#999999"));
            canvas.drawText(dateLabels[i] == null ? "--" : dateLabels[i], getPointX(i), dateY, datePaint);
        }
    }

    private void drawCurve(Canvas canvas, boolean firstArea, int count, Paint paint) {
        if (count <= 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(getPointX(0), getPointY(firstArea, 0));
        for (int i = 1; i < count; i++) {
            // Controls sit at the horizontal midpoint with each end's own y, so each segment
            // starts and ends flat and stays between the two heights.
            float midX = (getPointX(i - 1) + getPointX(i)) / 2f;
            path.cubicTo(midX, getPointY(firstArea, i - 1), midX, getPointY(firstArea, i),
                    getPointX(i), getPointY(firstArea, i));
        }
        canvas.drawPath(path, paint);
    }
}
