/*
 * Provides the 4x2 weather assistant widget as one shared instance. On update it binds current
 * weather, then looks up the cached assistant entry by the current area's real net area id and
 * fills the title, content and click target. It falls back to fixed prompt text when there is no
 * area, the entry is not fresh, or it is unavailable.
 */
package com.zalrevio.widget;

import app.widget.helper.WidgetDataHelper;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;

/**
 * 4x2 天气助手挂件：实况天气加一句天气提醒，提醒可点击跳转
 */
public class WeatherWidget4x2Assistant extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2Assistant instance = new WeatherWidget4x2Assistant();

    public static WeatherWidget4x2Assistant getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2Assistant";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_assistant;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        DBMenuArea area = getCurrentArea();
        // Without a current area no lookup is made and assistant stays null.
        DTOWidgetWeatherAssistant assistant = area != null ? WidgetDataHelper.getAssistantCache(area.getRealNetAreaId()) : null;
        // Here the early return leaves the click target unset by this method.
        if (!isAssistantFresh(assistant) || !assistant.isAvailable()) {
            setViewText(R.id.tv_widget_assistant_title, "天气助手");
            setViewText(R.id.tv_widget_assistant_content, "点击刷新，获取今天的天气提醒");
            return;
        }
        setViewText(R.id.tv_widget_assistant_title, assistant.getTitle());
        setViewText(R.id.tv_widget_assistant_content, assistant.getContent());
        // "weatherAssistant" is passed with the jump data to label the source of the click.
        bindOperateClick(remoteViews, R.id.ll_widget_assistant, assistant.getJumpType(), assistant.getLink(), area, "weatherAssistant");
    }
}
