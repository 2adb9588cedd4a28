/*
 * Provides the left-aligned 4x2 today widget as one shared instance; each update binds current
 * weather, then passes the entity that binding returned to bindDays, so both parts come from one
 * load.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;

/**
 * 4x2 今日天气挂件（居左）：实况与近三天预报
 */
public class WeatherWidget4x2TodayLeft extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2TodayLeft instance = new WeatherWidget4x2TodayLeft();

    public static WeatherWidget4x2TodayLeft getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2TodayLeft";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_today_left;
    }

    @Override
    public void onPrepareUpdate() {
        DTOWidgetWeatherEntity entity = WeatherViewBinder.bindCurrentWeather(this);
        WeatherViewBinder.bindDays(this, entity);
    }
}
