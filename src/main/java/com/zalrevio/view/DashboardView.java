/*
 * Draws a circular gauge: a faint background arc, a progress arc whose length is proportional to
 * the value out of 500, the value as large text and a label below it. The progress arc uses a
 * sweep gradient across the colors given to setSweepColor. The shader is built lazily in onDraw
 * and dropped whenever the colors or the size change, so it is rebuilt around the current center.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * 空气质量仪表盘：240° 的圆弧刻度（0~500），已走过的部分按 AQI 等级颜色渐变，
 * 中间是 AQI 数值，下方是等级文字
 */
public class DashboardView extends View {

    /**
     * Android angles run clockwise from 3 o'clock, so the arc starts at lower left and ends at
     * 30°, lower right, leaving a gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private static final int MAX_VALUE = 500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int[] sweepColors;
    private String centerText = "";
    /**
     * Kept between 0 and 500 by setValue.
     */
    private int value;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(8 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(36 * density);
        valuePaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
    }

    /**
     * 渐变颜色沿整个 240° 刻度均匀分布
     */
    public void setSweepColor(int[] colors) {
        this.sweepColors = colors;
        progressPaint.setShader(null);
        invalidate();
    }

    public void setCenterTextStr(String text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = trackPaint.getStrokeWidth();
        // The gauge uses the smaller padded side; a view too small to hold two stroke widths draws
        // nothing.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= stroke * 2) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Horizontally centered, but vertically placed at the top of the padded area.
        float cy = getPaddingTop() + size / 2f;
        // Insetting the radius by one stroke width keeps the round-capped stroke inside the
        // square.
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        if (sweepColors != null && sweepColors.length > 1 && progressPaint.getShader() == null) {
            float[] positions = new float[sweepColors.length];
            for (int i = 0; i < positions.length; i++) {
                // For 6 colors the positions are 0, 0.133, 0.267, 0.4, 0.533 and 0.667 of a full
                // turn, one color every 48° across the 240° arc.
                positions[i] = SWEEP_ANGLE / 360f * i / (positions.length - 1);
            }
            SweepGradient gradient = new SweepGradient(cx, cy, sweepColors, positions);
            Matrix matrix = new Matrix();
            // The gradient starts at 0°, so rotating it by 150° lines its first color up with the
            // start of the arc.
            matrix.setRotate(START_ANGLE, cx, cy);
            gradient.setLocalMatrix(matrix);
            progressPaint.setShader(gradient);
        } else if (sweepColors != null && sweepColors.length == 1) {
            progressPaint.setColor(sweepColors[0]);
        }
        // Float math, e.g. a value of 250 gives 120°, half the arc; a value of 0 draws no progress
        // arc.
        float sweep = SWEEP_ANGLE * value / MAX_VALUE;
        if (sweep > 0) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }
        // Moving the baseline down by a third of the text size roughly centers the digits
        // vertically.
        canvas.drawText(String.valueOf(value), cx, cy + valuePaint.getTextSize() / 3f, valuePaint);
        // The label sits 60% of the radius below the center.
        canvas.drawText(centerText, cx, cy + radius * 0.6f, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient center depends on the size, so the shader is dropped and rebuilt on the
        // next draw.
        progressPaint.setShader(null);
    }
}
