/*
 * Provides the 4x1 clock voice widget as one shared instance that binds current weather and, on
 * each update, gives the speaker icon a click intent built by the base class.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x1 时钟语音挂件，点击喇叭播报天气
 */
public class WeatherWidget4x1ClockVoice extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x1ClockVoice instance = new WeatherWidget4x1ClockVoice();

    public static WeatherWidget4x1ClockVoice getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x1ClockVoice";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x1_clock_voice;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        // The click intent is attached again on every update, since it is set on the remoteViews
        // built for that update.
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_voice, createVoicePendingIntent());
    }
}
