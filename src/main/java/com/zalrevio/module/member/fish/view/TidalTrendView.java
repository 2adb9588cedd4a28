/*
 * Draws a tide curve with one fixed-width slot per event. setTidalData replaces the event list and
 * the selected index together, and onMeasure sizes the view from that count. onDraw scales each
 * value between the set's lowest and highest into the curve band, strokes a chain of cubic
 * segments, and closes a filled area down to the band bottom. It then writes the labels for each
 * slot.
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalrevio.module.member.fish.bean.DTOTidalEvent;

import app.core.common.utils.StringUtils;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 潮汐趋势曲线：每个点一格，横向排开，点下方写时间；高低潮点写名称，选中的点（当前时刻）画圆点和潮高
 */
public class TidalTrendView extends View {

    /**
     * Sizes are dp converted to pixels. The view height is the sum of topPadding, curveHeight and
     * labelHeight, and itemWidth is the horizontal slot for each event.
     */
    private final int itemWidth = DensityUtils.dp2px(48f);
    private final int curveHeight = DensityUtils.dp2px(100f);
    private final int labelHeight = DensityUtils.dp2px(40f);
    private final int topPadding = DensityUtils.dp2px(24f);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Holds only non-null events, so onDraw can call getValue on each without checks.
     */
    private final List<DTOTidalEvent> events = new ArrayList<>();
    /**
     * Compared with the loop index in onDraw. A value outside 0..size-1 draws no dot and no height
     * label.
     */
    private int selectedIndex;

    public TidalTrendView(Context context) {
        this(context, null);
    }

    public TidalTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(2f));
        linePaint.setColor(ColorParser.parseColor("#3097FD"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x333097FD);
        dotPaint.setColor(ColorParser.parseColor("#3097FD"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dp2px(11f));
        textPaint.setColor(Color.GRAY);
    }

    public void setTidalData(List<DTOTidalEvent> tidalEvents, int selectedIndex) {
        events.clear();
        // A null list leaves the view empty. Null entries are dropped, which shifts later events
        // left, so selectedIndex counts positions in the filtered list.
        if (tidalEvents != null) {
            for (DTOTidalEvent event : tidalEvents) {
                if (event != null) {
                    events.add(event);
                }
            }
        }
        this.selectedIndex = selectedIndex;
        // Layout is requested as well as a redraw because the measured width depends on the event
        // count.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the slot count times itemWidth, with at least one slot, resolved against the
        // parent's spec. Height ignores its spec and is the fixed band total.
        int width = Math.max(events.size(), 1) * itemWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), topPadding + curveHeight + labelHeight);
    }

    private float pointX(int index) {
        // Center of the slot. With itemWidth w, index 2 gives 2w + w/2.
        return index * itemWidth + itemWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (events.isEmpty()) {
            return;
        }
        double min = Double.MAX_VALUE;
        // Starts from -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
        // double and would break all-negative data.
        double max = -Double.MAX_VALUE;
        for (DTOTidalEvent event : events) {
            min = Math.min(min, event.getValue());
            max = Math.max(max, event.getValue());
        }
        double range = max - min;
        float[] ys = new float[events.size()];
        for (int i = 0; i < events.size(); i++) {
            // 潮高相同的时候画在中间
            double ratio = range == 0 ? 0.5 : (events.get(i).getValue() - min) / range;
            // Higher values get smaller y. Values 50, 100 and 150 give min 50 and range 100, so
            // 100 maps to ratio 0.5 and y = topPadding + curveHeight / 2. 150 lands on topPadding
            // and 50 on the band bottom.
            ys[i] = (float) (topPadding + curveHeight - ratio * curveHeight);
        }
        path.reset();
        path.moveTo(pointX(0), ys[0]);
        for (int i = 1; i < ys.length; i++) {
            float midX = (pointX(i - 1) + pointX(i)) / 2f;
            // Both control points share the midpoint x and take the y of their own end. Each
            // segment therefore leaves and enters its points flat and stays between the two
            // heights, never leaving the band.
            path.cubicTo(midX, ys[i - 1], midX, ys[i], pointX(i), ys[i]);
        }
        canvas.drawPath(path, linePaint);
        // The fill copies the stroked path and closes it down to the band bottom under the last
        // and first points. With one event it encloses no area.
        Path fill = new Path(path);
        float bottom = topPadding + curveHeight;
        fill.lineTo(pointX(ys.length - 1), bottom);
        fill.lineTo(pointX(0), bottom);
        fill.close();
        canvas.drawPath(fill, fillPaint);

        for (int i = 0; i < events.size(); i++) {
            DTOTidalEvent event = events.get(i);
            float x = pointX(i);
            // textPaint is shared and recolored below for names and the selected height, so the
            // time color is set again on every pass.
            textPaint.setColor(Color.GRAY);
            canvas.drawText(event.getTimeTxt() == null ? "" : event.getTimeTxt(), x,
                    bottom + labelHeight / 2f, textPaint);
            if (StringUtils.isNotEmpty(event.getEventName())) {
                textPaint.setColor(ColorParser.parseColor("#3097FD"));
                canvas.drawText(event.getEventName(), x, bottom + labelHeight - DensityUtils.dp2px(4f), textPaint);
            }
            if (i == selectedIndex) {
                canvas.drawCircle(x, ys[i], DensityUtils.dp2px(4f), dotPaint);
                textPaint.setColor(ColorParser.parseColor("#222222"));
                // Math.round gives a whole number, e.g. 123.6 becomes "124cm", drawn 8dp above the
                // dot.
                canvas.drawText(Math.round(event.getValue()) + "cm", x, ys[i] - DensityUtils.dp2px(8f), textPaint);
            }
        }
    }
}
