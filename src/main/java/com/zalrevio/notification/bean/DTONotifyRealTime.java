/*
 * Current conditions for the notification. The weather text alone decides whether they are usable.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 通知栏的实况天气
 */
public class DTONotifyRealTime extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The int fields stay 0 when unset, so a 0 can't be told apart from a missing value.
     */
    private int temp;
    private String weather;
    private int weatherCode;
    private int aqi;
    private String aqiDesc;

    public int getTemp() {
        return temp;
    }

    public String getWeather() {
        return weather;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public int getAqi() {
        return aqi;
    }

    public String getAqiDesc() {
        return aqiDesc;
    }

    @Override
    public boolean isAvailable() {
        // Temperature, code and AQI aren't checked.
        return !TextUtils.isEmpty(weather);
    }
}
