/*
 * Provides the 4x2 colour clock widget as one shared instance; each update only binds the current
 * area's weather into its layout through WeatherViewBinder.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x2 彩色时钟挂件
 */
public class WeatherWidget4x2ColorClock extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2ColorClock instance = new WeatherWidget4x2ColorClock();

    public static WeatherWidget4x2ColorClock getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2ColorClock";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_color_clock;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
    }
}
