/*
 * Provides the 4x2 clock widget as one shared instance; on update it binds current weather and
 * then the announcement bar through WeatherViewBinder. The constructor sets the base class fields
 * mainViewId and widgetViewIds to the announcement container and the update-time label, and both
 * flag overrides return true.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;

import java.util.Collections;

/**
 * 4x2 时钟天气挂件，带公告栏
 */
public class WeatherWidget2 extends AbstractWidgetRemoteView {

    private static final WeatherWidget2 instance = new WeatherWidget2();

    public static WeatherWidget2 getInstance() {
        return instance;
    }

    /**
     * The constructor is public, so more instances besides the shared one can be created.
     */
    public WeatherWidget2() {
        // 有公告时显示公告栏，隐藏发布时间
        mainViewId = R.id.ll_widget_announce;
        widgetViewIds = Collections.singletonList(R.id.tv_widget_update_time);
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2Clock";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_clock;
    }

    @Override
    public boolean hasMainView() {
        return true;
    }

    @Override
    public boolean hasExtraViews() {
        return true;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        // Runs after the weather binding, so any change it makes to the update-time label comes
        // last.
        WeatherViewBinder.bindAnnounce(this);
    }
}
