/*
 * Draws the forty-day temperature card: an optional summary, a text line with the overall highest
 * and lowest temperature, and a chart with one line for daily highs and one for daily lows.
 * bindData filters out invalid days, works out the extremes for the text, and hands the same list
 * to the chart. The chart recomputes the extremes on each draw so that both lines share one
 * vertical scale.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * 40日温度趋势：概述文字和最高/最低温度两条折线，标出 40 天里的最高和最低温度
 */
public class FortyWeatherTrendView extends LinearLayout {

    private final TextView descView;
    private final TextView rangeView;
    private final TrendChart chart;

    public FortyWeatherTrendView(Context context) {
        this(context, null);
    }

    public FortyWeatherTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.forty_weather_trend_view, this, true);
        ((TextView) findViewById(R.id.tv_forty_trend_title)).setText("40日温度趋势");
        descView = findViewById(R.id.tv_forty_trend_desc);
        rangeView = findViewById(R.id.tv_forty_trend_range);
        chart = new TrendChart(context);
        // The chart is 120dp tall in pixels and fills the card width.
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density)));
    }

    /**
     * @param international 国际城市与国内城市画法相同，只是概述可能为空
     */
    public void bindData(DTOFortyWeather weather, boolean international) {
        if (!DTOBaseModel.isValidate(weather)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String desc = weather.getTempTrendDesc();
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        descView.setText(desc);
        // Only days that pass validation are shown in the text and in the chart.
        List<DTOFortyDayItem> days = new ArrayList<>();
        for (DTOFortyDayItem day : weather.getDayForty()) {
            if (DTOBaseModel.isValidate(day)) {
                days.add(day);
            }
        }
        // With no valid days the range text is cleared rather than showing the MIN_VALUE and
        // MAX_VALUE starting values.
        if (days.isEmpty()) {
            rangeView.setText("");
        } else {
            // The overall maximum comes from daily highs and the minimum from daily lows. For
            // example, days (28/18) and (31/20) give 31 and 18.
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (DTOFortyDayItem day : days) {
                max = Math.max(max, day.getMaxTemp());
                min = Math.min(min, day.getMinTemp());
            }
            rangeView.setText(getContext().getString(R.string.forty_trend_range, max, min));
        }
        chart.setDays(days);
    }

    /**
     * Plots two polylines across the view width: daily highs in orange and daily lows in blue.
     */
    private static class TrendChart extends View {

        private final Paint maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint minPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<DTOFortyDayItem> days = new ArrayList<>();

        /**
         * Both strokes are 2dp wide. That width also sets the drawing padding used in onDraw.
         */
        TrendChart(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            maxPaint.setStyle(Paint.Style.STROKE);
            maxPaint.setStrokeWidth(2 * density);
            maxPaint.setColor(0xFFFFA24D);
            minPaint.setStyle(Paint.Style.STROKE);
            minPaint.setStrokeWidth(2 * density);
            minPaint.setColor(0xFF5EB6FF);
        }

        void setDays(List<DTOFortyDayItem> newDays) {
            days.clear();
            days.addAll(newDays);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // At least two days are needed because the horizontal step divides by size minus one.
            // A single day would divide by zero.
            if (days.size() < 2) {
                return;
            }
            // Highs and lows are measured on one scale, so the high line always sits at or above
            // its own day's low when each high is at least that day's low.
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (DTOFortyDayItem day : days) {
                max = Math.max(max, day.getMaxTemp());
                min = Math.min(min, day.getMinTemp());
            }
            // The padding is twice the stroke width so strokes at the edges are not clipped. At
            // density 2 the stroke is 4px and the padding is 8px.
            float padding = maxPaint.getStrokeWidth() * 2;
            float height = getHeight() - padding * 2;
            // For example, a 400px width with 8px padding over 40 days gives 384/39, about 9.85px
            // between points.
            float step = (getWidth() - padding * 2) / (days.size() - 1);
            Path maxPath = new Path();
            Path minPath = new Path();
            for (int i = 0; i < days.size(); i++) {
                float x = padding + step * i;
                float maxY = padding + yOf(days.get(i).getMaxTemp(), max, min, height);
                float minY = padding + yOf(days.get(i).getMinTemp(), max, min, height);
                // The first point starts each path and every later point extends it with a
                // straight segment.
                if (i == 0) {
                    maxPath.moveTo(x, maxY);
                    minPath.moveTo(x, minY);
                } else {
                    maxPath.lineTo(x, maxY);
                    minPath.lineTo(x, minY);
                }
            }
            canvas.drawPath(maxPath, maxPaint);
            canvas.drawPath(minPath, minPaint);
        }

        /**
         * Maps temperature linearly, with max at the top (0) and min at the bottom (height). For
         * example, max 30, min 10 and height 100 put 20 at 50. Equal max and min put every point
         * in the middle, which avoids a zero divisor.
         */
        private static float yOf(int temp, int max, int min, float height) {
            return max == min ? height / 2f : height * (max - temp) / (float) (max - min);
        }
    }
}
