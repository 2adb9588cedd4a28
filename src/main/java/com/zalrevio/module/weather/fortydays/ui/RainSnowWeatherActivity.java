/*
 * Lists only the rainy or snowy days for one area, taken from the cached forty-day weather. The
 * area arrives as a serialized extra, sets the title, and keys the cache lookup.
 * performDataRequest rebuilds the list rows each time it runs.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.weather.forty.cache.FortyWeatherCache;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

/**
 * 40日内有雨雪的日子：取该城市已缓存的 40 日天气，逐日列出日期、天气和温度
 */
public class RainSnowWeatherActivity extends BaseActivity {

    /**
     * Bundle key under which callers must put the serialized area.
     */
    private static final String EXTRA_AREA = "extra_key_area";

    /**
     * Null when the extra is absent. The title then drops the city name and the cache is queried
     * with null.
     */
    private DBMenuArea area;

    @Override
    public int provideContentView() {
        return R.layout.activity_rain_snow_weather;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        area = (DBMenuArea) arguments.getSerializable(EXTRA_AREA);
    }

    @Override
    public void onViewInitialized() {
        findViewById(R.id.iv_rain_snow_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_rain_snow_title)).setText(
                area == null ? "40日降水" : area.getDisplayedFullAreaName() + " 40日降水");
    }

    /**
     * Reads only the cache and makes no network call, so the list shows whatever was last cached
     * for this area.
     */
    @Override
    public void performDataRequest() {
        LinearLayout list = findViewById(R.id.ll_rain_snow_list);
        TextView emptyView = findViewById(R.id.tv_rain_snow_empty);
        // Clears old rows first so that running this again does not duplicate days.
        list.removeAllViews();
        DTOFortyWeather weather = FortyWeatherCache.getCachedWeather(area);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (DTOBaseModel.isValidate(weather)) {
            for (DTOFortyDayItem day : weather.getDayForty()) {
                // Skips invalid days and days without rain or snow. If none qualify, no rows are
                // added.
                if (!DTOBaseModel.isValidate(day) || !day.isRain()) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_rain_snow_day, list, false);
                ((TextView) row.findViewById(R.id.tv_rain_snow_date)).setText(day.getFormattedDateTitle());
                ((TextView) row.findViewById(R.id.tv_rain_snow_weather)).setText(day.getWeather());
                ((TextView) row.findViewById(R.id.tv_rain_snow_temp)).setText(
                        day.getMinTemp() + "~" + day.getMaxTemp() + "°");
                list.addView(row);
            }
        }
        // The empty message appears whenever no row was added, which covers invalid cached data as
        // well as a period with no rainy days.
        emptyView.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
