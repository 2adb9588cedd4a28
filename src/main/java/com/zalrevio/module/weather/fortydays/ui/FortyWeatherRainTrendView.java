/*
 * Shows a card with a count of rainy or snowy days and a one-line summary, above a thin strip with
 * one bar per day. bindData filters the forty-day list once and uses that same list for both the
 * count and the strip. The strip keeps its own copy of the list and repaints from it.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * 40日降水趋势：有雨雪的天数、概述和逐日条带（有雨雪的日子为蓝色）
 */
public class FortyWeatherRainTrendView extends LinearLayout {

    private final TextView descView;
    private final TextView countView;
    private final RainStrip strip;

    public FortyWeatherRainTrendView(Context context) {
        this(context, null);
    }

    public FortyWeatherRainTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.forty_weather_trend_view, this, true);
        ((TextView) findViewById(R.id.tv_forty_trend_title)).setText("40日降水趋势");
        descView = findViewById(R.id.tv_forty_trend_desc);
        // This reuses the range slot of the shared layout to show the rain-day count.
        countView = findViewById(R.id.tv_forty_trend_range);
        strip = new RainStrip(context);
        // The strip height is 28dp converted to pixels, for example 84px at density 3.
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (28 * getResources().getDisplayMetrics().density)));
    }

    public void bindData(DTOFortyWeather weather, boolean international) {
        if (!DTOBaseModel.isValidate(weather)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String desc = weather.getRainTrendDesc();
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        descView.setText(desc);
        // Days that fail validation are dropped before counting. The count and the number of bars
        // therefore always describe the same days.
        List<DTOFortyDayItem> days = new ArrayList<>();
        int rainDays = 0;
        for (DTOFortyDayItem day : weather.getDayForty()) {
            if (DTOBaseModel.isValidate(day)) {
                days.add(day);
                if (day.isRain()) {
                    rainDays++;
                }
            }
        }
        countView.setText(getContext().getString(R.string.forty_rain_days, rainDays));
        // The strip copies this list and redraws, so later changes to days here do not affect it.
        strip.setDays(days);
    }

    /**
     * Paints one bar per day across the full width, and colours each bar by whether that day has
     * rain or snow.
     */
    private static class RainStrip extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<DTOFortyDayItem> days = new ArrayList<>();

        RainStrip(Context context) {
            super(context);
        }

        void setDays(List<DTOFortyDayItem> newDays) {
            // The list is cleared before it is filled, so each call replaces the previous days
            // instead of appending to them. invalidate schedules the redraw.
            days.clear();
            days.addAll(newDays);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With no days the slot width would be a division by zero, so nothing is drawn.
            if (days.isEmpty()) {
                return;
            }
            // Each day gets an equal slot. The gap between bars is at most 2px and never more than
            // a quarter of a slot. For example, 400px over 40 days gives 10px slots, a 2px gap and
            // 8px bars inset 1px on each side.
            float width = getWidth() / (float) days.size();
            float gap = Math.min(2f, width / 4f);
            for (int i = 0; i < days.size(); i++) {
                // Rainy days are opaque blue, and other days are a faint translucent white.
                paint.setColor(days.get(i).isRain() ? 0xFF4DA6FF : 0x33FFFFFF);
                canvas.drawRect(width * i + gap / 2, 0, width * (i + 1) - gap / 2, getHeight(), paint);
            }
        }
    }
}
