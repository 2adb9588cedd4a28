/*
 * Describes a 4x2 today-weather widget by its type name and layout. On each update it fills the
 * shared current-weather views and then gives the voice icon its own click action.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x2 今日天气挂件，点击喇叭播报天气
 */
public class WeatherWidget4x2TodayVoice extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2TodayVoice instance = new WeatherWidget4x2TodayVoice();

    public static WeatherWidget4x2TodayVoice getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2TodayVoice";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_today_voice;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        // The voice icon gets its own pending intent, separate from the root click that
        // bindCurrentWeather sets to open the detail page.
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_voice, createVoicePendingIntent());
    }
}
