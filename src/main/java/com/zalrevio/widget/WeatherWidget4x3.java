/*
 * Describes a 4x3 widget that combines current weather, a three-day forecast row and an
 * announcement bar. Its update binds current weather first and passes the returned entity, which
 * may be null, to the day row, then binds the announcement. The constructor names the announcement
 * bar as the main view and the update-time text as the extra view.
 */
package com.zalrevio.widget;

import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;

import java.util.Collections;

/**
 * 4x3 时钟天气挂件：实况、近三天预报，带公告栏
 */
public class WeatherWidget4x3 extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x3 instance = new WeatherWidget4x3();

    public static WeatherWidget4x3 getInstance() {
        return instance;
    }

    public WeatherWidget4x3() {
        // 有公告时显示公告栏，隐藏发布时间
        mainViewId = R.id.ll_widget_announce;
        widgetViewIds = Collections.singletonList(R.id.tv_widget_update_time);
    }

    @Override
    public String getWidgetType() {
        return "Widget4x3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x3;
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
        // A null entity here makes bindDays hide all three day cells rather than fail.
        DTOWidgetWeatherEntity entity = WeatherViewBinder.bindCurrentWeather(this);
        WeatherViewBinder.bindDays(this, entity);
        WeatherViewBinder.bindAnnounce(this);
    }
}
