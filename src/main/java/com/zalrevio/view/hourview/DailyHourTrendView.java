/*
 * Draws one column per hour in a single view whose measured width grows with the hour count, so it
 * is wider than the screen once there are more than five hours. setData copies the list and
 * requests both layout and a redraw, since the width depends on the size. onDraw first finds the
 * temperature range. It then paints each column's time, icon, dot, temperature label and wind
 * text, and collects the dots into one line drawn at the end.
 */
package com.zalrevio.view.hourview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import base.core.common.utils.ScreenUtil;

import com.zalrevio.data.remote.model.weather.DTOHourData;
import com.zalrevio.homepage.model.WeatherIconHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 24 小时天气趋势：每小时一列（一屏五列），自上而下为时间、天气图标、温度折线和风力；已过去的小时变淡
 */
public class DailyHourTrendView extends View {

    private static final int COLUMNS_PER_SCREEN = 5;

    private final List<DTOHourData> hours = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int columnWidth;

    public DailyHourTrendView(Context context) {
        this(context, null);
    }

    public DailyHourTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Example: a 1080 px screen at density 3 leaves 1080 − 60 = 1020 px after the 20 dp,
        // giving 204 px columns.
        columnWidth = (ScreenUtil.getScreenWidth(context) - (int) (20 * density)) / COLUMNS_PER_SCREEN;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0xFF333333);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFFFFB24D);
        dotPaint.setColor(0xFFFFB24D);
    }

    public void setData(List<DTOHourData> data) {
        hours.clear();
        if (data != null) {
            hours.addAll(data);
        }
        requestLayout();
        invalidate();
    }

    /**
     * A null, blank or non-numeric temperature, which throws here, counts as 0 for both the scale
     * and the label.
     */
    private static int parseTemp(String temp) {
        try {
            return Integer.parseInt(temp.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 24 hours at 204 px give 4896 px; the width measure spec is not consulted.
        int width = Math.max(columnWidth * hours.size(), getSuggestedMinimumWidth());
        // The height is 190 dp unless the parent's height spec is exact or smaller.
        int height = resolveSize((int) (190 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hours.isEmpty()) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (DTOHourData hour : hours) {
            int temp = parseTemp(hour.getTemp());
            max = Math.max(max, temp);
            min = Math.min(min, temp);
        }
        float timeY = 18 * density;
        float iconTop = 28 * density;
        float iconSize = 26 * density;
        float chartTop = 80 * density;
        float chartBottom = getHeight() - 40 * density;
        float windY = getHeight() - 14 * density;
        Path path = new Path();
        for (int i = 0; i < hours.size(); i++) {
            DTOHourData hour = hours.get(i);
            float cx = columnWidth * i + columnWidth / 2f;
            // Hours with a negative tense are drawn at half opacity, and the same alpha is applied
            // to the text, the icon and the dot.
            int alpha = hour.getTense() < 0 ? 0x80 : 0xFF;
            textPaint.setAlpha(alpha);
            String time = !TextUtils.isEmpty(hour.getTimeText()) ? hour.getTimeText() : hour.getTime();
            canvas.drawText(time == null ? "" : time, cx, timeY, textPaint);

            Drawable icon = ContextCompat.getDrawable(getContext(),
                    WeatherIconHelper.getWeatherIconResId(hour.getIcon(), hour.isNight()));
            if (icon != null) {
                // mutate gives this drawable its own state, so setting its alpha does not fade
                // other users of the same resource.
                icon = icon.mutate();
                icon.setBounds((int) (cx - iconSize / 2), (int) iconTop, (int) (cx + iconSize / 2), (int) (iconTop + iconSize));
                icon.setAlpha(alpha);
                icon.draw(canvas);
            }

            int temp = parseTemp(hour.getTemp());
            // Example: at 190 dp and density 3 the band runs from 240 to 450 px. With temperatures
            // from 20 to 30, a reading of 25 lands at 450 − 210 × 0.5 = 345. Equal extremes put
            // every dot mid-band instead of dividing by zero.
            float y = max == min ? (chartTop + chartBottom) / 2f
                    : chartBottom - (chartBottom - chartTop) * (temp - min) / (float) (max - min);
            if (i == 0) {
                path.moveTo(cx, y);
            } else {
                path.lineTo(cx, y);
            }
            dotPaint.setAlpha(alpha);
            canvas.drawCircle(cx, y, 3 * density, dotPaint);
            canvas.drawText(temp + "°", cx, y - 8 * density, textPaint);

            String wind = (hour.getWindDirection() == null ? "" : hour.getWindDirection())
                    + (hour.getWindLevel() == null ? "" : hour.getWindLevel());
            canvas.drawText(wind, cx, windY, textPaint);
        }
        canvas.drawPath(path, linePaint);
        // The text paint is shared across draws, so its alpha is restored to opaque after the last
        // column.
        textPaint.setAlpha(0xFF);
    }
}
