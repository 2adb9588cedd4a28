/*
 * Holds one weather record, either realtime conditions or a single forecast day, with weather
 * text, icon fields, temperatures and AQI. Temperatures are kept as strings that are only joined,
 * never parsed. Availability needs only a non-empty weather text.
 */
package com.zalrevio.widget.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 挂件上的一条天气：实况或某一天的预报
 */
public class DTOWidgetWeatherInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * 日期，如 2025-01-15；实况为空
     */
    private String date;
    private String week;
    private String weather;
    private int weaIcon;
    /**
     * 图标的时段类型，交给天气图标查找
     */
    private String hourType;
    private boolean night;
    /**
     * 实况温度
     */
    private String temp;
    private String dayTemp;
    private String nightTemp;
    /**
     * A value of zero or below means no reading, and the binder then hides the AQI badge.
     */
    private int aqi;
    private String aqiDesc;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getWeather() {
        return weather;
    }

    public int getWeaIcon() {
        return weaIcon;
    }

    public String getHourType() {
        return hourType;
    }

    public boolean isNight() {
        return night;
    }

    public String getTemp() {
        return temp;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public int getAqi() {
        return aqi;
    }

    public String getAqiDesc() {
        return aqiDesc;
    }

    /**
     * 最低~最高温度，如 "3~11°"；缺一个时为空串
     */
    public String getTempRange() {
        if (TextUtils.isEmpty(dayTemp) || TextUtils.isEmpty(nightTemp)) {
            return "";
        }
        // Night temperature forms the low end and day temperature the high end: nightTemp -2 and
        // dayTemp 6 give -2~6°.
        return nightTemp + "~" + dayTemp + "°";
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(weather);
    }
}
