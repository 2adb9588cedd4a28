/*
 * Provides the 4x2 travel advice widget as one shared instance. On update it binds current
 * weather, then reads the cached advice for the current area's real net area id and fills the
 * title, body and click target from it. Placeholder text appears when there is no area, no fresh
 * cache entry, or the entry is unavailable.
 */
package com.zalrevio.widget;

import app.widget.helper.WidgetDataHelper;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetTravelAdvice;

/**
 * 4x2 出行建议挂件：实况天气加出行建议
 */
public class WeatherWidget4x2Advice extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2Advice instance = new WeatherWidget4x2Advice();

    public static WeatherWidget4x2Advice getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2Advice";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_advice;
    }

    @Override
    public void onPrepareUpdate() {
        WeatherViewBinder.bindCurrentWeather(this);
        DBMenuArea area = getCurrentArea();
        // With no current area the cache is skipped and advice stays null.
        DTOWidgetTravelAdvice advice = area != null ? WidgetDataHelper.getAdviceCache(area.getRealNetAreaId()) : null;
        // On the placeholder path the early return skips bindOperateClick, so this method sets no
        // click target for the advice block.
        if (!isTravelAdviceFresh(advice) || !advice.isAvailable()) {
            setViewText(R.id.tv_widget_advice_title, "出行建议");
            setViewText(R.id.tv_widget_advice_content, "点击刷新，获取出行建议");
            return;
        }
        setViewText(R.id.tv_widget_advice_title, advice.getTitle());
        setViewText(R.id.tv_widget_advice_content, advice.getAdvice());
        // The jump type and link come from the cached advice, and "travelAdvice" labels the source
        // of the click.
        bindOperateClick(remoteViews, R.id.ll_widget_advice, advice.getJumpType(), advice.getLink(), area, "travelAdvice");
    }
}
