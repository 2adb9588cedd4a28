/*
 * Chart view fed by setData, which copies rainfall, level names and level start values into its
 * own lists and redraws. onDraw scales every value against one maximum from maxValue and draws a
 * horizontal line for each level start with its name beside it. It also draws the rainfall
 * polyline with a gradient fill beneath and three time labels spread along the bottom. Height
 * defaults to 140dp, and width follows the parent's spec.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 未来两小时分钟级降水图：按降水等级的起始值画横线，线之间标等级名（小雨、中雨…），
 * 降水量连成填充曲线，底部标"现在""1小时后""2小时后"
 */
public class MinutePrecipitationView extends View {

    private static final String[] TIME_LABELS = {"现在", "1小时后", "2小时后"};

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * These lists are owned by the view, and setData clears them first, so each call replaces the
     * data instead of adding to it.
     */
    private final List<Float> rainfall = new ArrayList<>();
    private final List<String> levelNames = new ArrayList<>();
    private final List<Float> stepValues = new ArrayList<>();

    public MinutePrecipitationView(Context context) {
        this(context, null);
    }

    public MinutePrecipitationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0x33FFFFFF);
        linePaint.setStrokeWidth(density * 0.5f);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(density * 1.5f);
        curvePaint.setColor(0xFF4DA6FF);
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(0x99FFFFFF);
        labelPaint.setTextSize(11 * density);
    }

    /**
     * @param rainfall   逐分钟降水量
     * @param levelNames 各等级名，比起始值少一个（最后一条线上方不标名）
     * @param stepValues 各等级的起始降水量，从小到大
     */
    public void setData(List<Float> rainfall, List<String> levelNames, List<Float> stepValues) {
        this.rainfall.clear();
        this.levelNames.clear();
        this.stepValues.clear();
        if (rainfall != null) {
            for (Float value : rainfall) {
                // Null samples become 0, so maxValue and onDraw can unbox every rainfall entry.
                this.rainfall.add(value == null ? 0f : value);
            }
        }
        if (levelNames != null) {
            this.levelNames.addAll(levelNames);
        }
        if (stepValues != null) {
            this.stepValues.addAll(stepValues);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 140dp unless the parent sets an exact size or a smaller limit; at
        // density 2 the wanted 280px shrinks to 200 under AT_MOST 200.
        int height = resolveSize((int) (140 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float maxValue() {
        float max = 0f;
        for (Float step : stepValues) {
            max = Math.max(max, step);
        }
        for (Float value : rainfall) {
            max = Math.max(max, value);
        }
        // Takes the largest of all level starts and samples, so neither lines nor curve leave the
        // chart; empty, all-zero or all-negative data gives 1 to keep the divisions valid.
        return max <= 0 ? 1f : max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The plot area leaves a 36dp left margin for level names, 4dp at the top and 18dp at the
        // bottom for time labels, and nothing is drawn when padding leaves no room.
        float left = getPaddingLeft() + 36 * density;
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + 4 * density;
        float bottom = getHeight() - getPaddingBottom() - 18 * density;
        if (right <= left || bottom <= top) {
            return;
        }
        float max = maxValue();
        float chartHeight = bottom - top;

        float previousY = bottom;
        for (int i = 0; i < stepValues.size(); i++) {
            // Values map proportionally to height; with max 2 and a 100px chart, a value of 0.5
            // lands 25px above bottom.
            float y = bottom - chartHeight * stepValues.get(i) / max;
            canvas.drawLine(left, y, right, y, linePaint);
            if (i < levelNames.size() && levelNames.get(i) != null) {
                // A name is centred between its own line and the next level's line; a name on the
                // last line sits midway between that line and the previous one, or the bottom for
                // a single level.
                float labelY = i + 1 < stepValues.size()
                        ? (y + bottom - chartHeight * stepValues.get(i + 1) / max) / 2f
                        : (y + previousY) / 2f;
                // Text starts at the left padding inside the 36dp margin, and adding a third of
                // the text size to the baseline roughly centres the glyphs on labelY.
                canvas.drawText(levelNames.get(i), getPaddingLeft(), labelY + labelPaint.getTextSize() / 3f, labelPaint);
            }
            previousY = y;
        }
        canvas.drawLine(left, bottom, right, bottom, linePaint);

        // At least two samples are needed to space the points, which are spread evenly from left
        // to right; 121 samples over 600px are 5px apart.
        if (rainfall.size() > 1) {
            Path curve = new Path();
            float step = (right - left) / (rainfall.size() - 1);
            for (int i = 0; i < rainfall.size(); i++) {
                float x = left + step * i;
                float y = bottom - chartHeight * rainfall.get(i) / max;
                if (i == 0) {
                    curve.moveTo(x, y);
                } else {
                    curve.lineTo(x, y);
                }
            }
            // The fill copies the curve and closes it along the bottom edge, so the shaded area
            // lies under the line, and the stroke is drawn last so it stays on top.
            Path fill = new Path(curve);
            fill.lineTo(right, bottom);
            fill.lineTo(left, bottom);
            fill.close();
            // The gradient spans the plot height from stronger to faint blue, and is rebuilt each
            // draw so it follows the current top and bottom.
            fillPaint.setShader(new LinearGradient(0, top, 0, bottom, 0x994DA6FF, 0x104DA6FF, Shader.TileMode.CLAMP));
            canvas.drawPath(fill, fillPaint);
            canvas.drawPath(curve, curvePaint);
        }

        float labelY = getHeight() - getPaddingBottom() - 4 * density;
        for (int i = 0; i < TIME_LABELS.length; i++) {
            String label = TIME_LABELS[i];
            float width = labelPaint.measureText(label);
            // Label i sits at fraction i/2 of the width, shifted left by the same fraction of its
            // own width. The first label therefore starts at left, the middle one is centred, and
            // the last one ends exactly at right.
            float x = left + (right - left) * i / (TIME_LABELS.length - 1) - width * i / (TIME_LABELS.length - 1);
            canvas.drawText(label, x, labelY, labelPaint);
        }
    }
}
