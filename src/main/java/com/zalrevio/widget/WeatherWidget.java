/*
 * Provides the 4x1 widget as one shared instance that supplies its type key and layout, and on
 * each update binds the current area's live weather through WeatherViewBinder.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x1 天气挂件：城市、实况温度与天气
 */
public class WeatherWidget extends AbstractWidgetRemoteView {

    private static final WeatherWidget instance = new WeatherWidget();

    public static WeatherWidget getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x1;
    }

    @Override
    public void onPrepareUpdate() {
        // All fields here come from the shared binder, so this widget adds no views of its own.
        WeatherViewBinder.bindCurrentWeather(this);
    }
}
