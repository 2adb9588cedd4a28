/*
 * Provides the 4x2 widget whose background colour follows the live temperature, as one shared
 * instance. On update it binds current weather, takes the realtime part of the returned entity,
 * parses its temperature as an integer, and tints the background image through setColorFilter with
 * the colour from getTempColor.
 */
package com.zalrevio.widget;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.base.WeatherViewBinder;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;
import com.zalrevio.widget.bean.DTOWidgetWeatherInfo;

/**
 * 4x2 彩色温度挂件：背景颜色随实况温度变化
 */
public class WeatherWidget4x2ColorTemp extends AbstractWidgetRemoteView {

    private static final WeatherWidget4x2ColorTemp instance = new WeatherWidget4x2ColorTemp();

    public static WeatherWidget4x2ColorTemp getInstance() {
        return instance;
    }

    @Override
    public String getWidgetType() {
        return "Widget4x2ColorTemp";
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_widget_4x2_color_temp;
    }

    @Override
    public void onPrepareUpdate() {
        DTOWidgetWeatherEntity entity = WeatherViewBinder.bindCurrentWeather(this);
        DTOWidgetWeatherInfo realtime = entity != null ? entity.getRealtime() : null;
        // Stops when binding returned no entity or the realtime data fails
        // DTOBaseModel.isValidate, so no tint call is made.
        if (!DTOBaseModel.isValidate(realtime)) {
            return;
        }
        try {
            // Only whole-number strings parse; "12.5" or an empty temperature throws, the
            // exception is caught, and no tint call is made for that update.
            remoteViews.setInt(R.id.iv_widget_bg, "setColorFilter", getTempColor(Integer.parseInt(realtime.getTemp())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 度以下蓝，0~14 青，15~27 橙，28 度及以上红
     */
    private int getTempColor(int temp) {
        if (temp < 0) {
            return 0xFF3A7BEF;
        }
        if (temp < 15) {
            return 0xFF20B2AA;
        }
        if (temp < 28) {
            return 0xFFF59A23;
        }
        return 0xFFE84B3C;
    }
}
