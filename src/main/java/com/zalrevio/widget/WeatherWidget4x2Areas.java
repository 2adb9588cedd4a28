/*
 * Provides the 4x2 widget that shows two cities side by side as one shared instance. On update it
 * applies the binder's alpha, attaches the refresh button intent, and fills two fixed slots from
 * the first two entries of WidgetDataHelper.getWidgetAreas; further entries are ignored. Each slot
 * gets the city's weather, an "add city" prompt that opens settings for that slot, or a no-weather
 * text.
 */
package com.zalrevio.widget;

import app.widget.helper.WidgetDataHelper;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;

import java.util.List;

/**
 * 4x2 组合天气挂件：并排两个城市的天气，城市由 WidgetDataHelper.getWidgetAreas 决定
 */
public class WeatherWidget4x2Areas extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2Areas instance = new WeatherWidget4x2Areas();

    public static WeatherWidget4x2Areas getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2Areas";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_areas;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.applyAlpha(this);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_refresh, createRefreshPendingIntent());
        List<DBMenuArea> areas = WidgetDataHelper.getWidgetAreas();
        // Slot numbers are 1-based; with one configured area, slot 1 shows that city and slot 2
        // shows the add-city prompt, which opens settings with index 2.
        bindArea(areas.size() > 0 ? areas.get(0) : null, 1, R.id.ll_widget_area1, R.id.tv_widget_city,
                R.id.iv_widget_weather_icon, R.id.tv_widget_temp, R.id.tv_widget_weather, R.id.tv_widget_temp_range);
        bindArea(areas.size() > 1 ? areas.get(1) : null, 2, R.id.ll_widget_area2, R.id.tv_widget_city2,
                R.id.iv_widget_weather_icon2, R.id.tv_widget_temp2, R.id.tv_widget_weather2, R.id.tv_widget_temp_range2);
    }

    /**
     * 空位显示“添加城市”，点击进入挂件设置选择城市
     */
    private void bindArea(DBMenuArea area, int areaIndex, int containerId, int cityId, int iconId, int tempId,
                          int weatherId, int tempRangeId) {
        // An empty slot clears the temperature, weather and range texts so stale values from an
        // earlier update do not remain.
        if (area == null) {
            setViewText(cityId, "添加城市");
            setViewText(tempId, "--");
            setViewText(weatherId, "");
            setViewText(tempRangeId, "");
            remoteViews.setOnClickPendingIntent(containerId, createSettingPendingIntent(null, areaIndex));
            return;
        }
        setViewText(cityId, area.getWidgetDisplayedName());
        // The name and detail click are set before loading weather, so a city with no cached data
        // still shows its name and opens the detail page.
        remoteViews.setOnClickPendingIntent(containerId, createDetailPendingIntent(area, "realTimeWeather"));
        DTOWidgetWeatherEntity entity = WeatherViewBinder.loadWeather(area);
        if (entity == null) {
            setViewText(tempId, "--");
            setViewText(weatherId, "暂无天气");
            setViewText(tempRangeId, "");
            return;
        }
        WeatherViewBinder.bindWeather(this, entity, iconId, tempId, weatherId, tempRangeId);
    }
}
