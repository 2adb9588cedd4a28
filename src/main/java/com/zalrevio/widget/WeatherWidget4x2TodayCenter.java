/*
 * Provides the centred 4x2 today widget as one shared instance; each update binds the current
 * area's weather into its own layout through WeatherViewBinder.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x2 今日天气挂件（居中）
 */
public class WeatherWidget4x2TodayCenter extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2TodayCenter instance = new WeatherWidget4x2TodayCenter();

    public static WeatherWidget4x2TodayCenter getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2TodayCenter";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_today_center;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
    }
}
