/*
 * Describes a 4x4 widget showing current weather and a three-day forecast. The entity returned by
 * the current-weather binding goes straight to the day binding, so both parts show the same city's
 * data, and a null entity leaves the day cells hidden.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;

/**
 * 4x4 心愿挂件：实况与近三天预报
 */
public class WeatherWidget4x4Wish extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x4Wish instance = new WeatherWidget4x4Wish();

    public static WeatherWidget4x4Wish getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x4Wish";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x4_wish;
    }

    @Override
    public void onPrepareUpdate() {
        DTOWidgetWeatherEntity entity = WeatherViewBinder.bindCurrentWeather(this);
        WeatherViewBinder.bindDays(this, entity);
    }
}
