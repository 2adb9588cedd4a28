/*
 * Describes a 4x2 tools widget that shows current weather through the shared binder and adds three
 * tappable entries. On each update the binder fills the weather views first, and then each entry's
 * text view gets its own pending intent.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

/**
 * 4x2 工具挂件：实况天气，以及 40 天预报、闹钟、语音播报三个入口
 */
public class WeatherWidget4x2Tools extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2Tools instance = new WeatherWidget4x2Tools();

    public static WeatherWidget4x2Tools getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2Tools";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_tools;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        // Each tool entry has its own click target, so tapping an entry starts that feature
        // instead of the root view's detail click.
        remoteViews.setOnClickPendingIntent(R.id.tv_widget_tool_forty, createFortyDaysPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.tv_widget_tool_alarm, createAlarmPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.tv_widget_tool_voice, createVoicePendingIntent());
    }
}
