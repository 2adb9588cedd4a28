/*
 * Reuses the parent's layout and binding, and darkens every text view for a light background.
 */
package com.zalrevio.module.weather.fifteendays.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrevio.R;

/**
 * bf 平台的当天天气：内容同 DailyWeatherItemView，浅色底上用深色文字
 */
public class DailyWeatherItemViewBf extends DailyWeatherItemView {

    public DailyWeatherItemViewBf(Context context) {
        this(context, null);
    }

    public DailyWeatherItemViewBf(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon id is left out because it is an ImageView; each listed id must be a TextView,
        // or the cast fails.
        int[] ids = {R.id.tv_daily_item_date, R.id.tv_daily_item_temp, R.id.tv_daily_item_weather,
                R.id.tv_daily_item_wind, R.id.tv_daily_item_humidity, R.id.tv_daily_item_aqi};
        for (int id : ids) {
            ((TextView) findViewById(id)).setTextColor(Color.parseColor("#222222"));
        }
    }
}
