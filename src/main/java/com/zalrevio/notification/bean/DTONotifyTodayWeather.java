/*
 * Today's weather for the notification, with day and night values and a whole-day summary. Only
 * the summary weather text decides whether it is usable.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 通知栏的今天天气；wholeWeather 如 "多云转晴"，wholeTemp 如 "3~11"
 */
public class DTONotifyTodayWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private boolean night;
    /**
     * The int fields stay 0 when unset, so a real value of 0 looks the same as a missing one.
     */
    private int dayTemp;
    private int nightTemp;
    private int dayWeatherCode;
    private int nightWeatherCode;
    private String wholeWeather;
    private String wholeTemp;

    public boolean isNight() {
        return night;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    public int getDayWeatherCode() {
        return dayWeatherCode;
    }

    public int getNightWeatherCode() {
        return nightWeatherCode;
    }

    public String getWholeWeather() {
        return wholeWeather;
    }

    public String getWholeTemp() {
        return wholeTemp;
    }

    @Override
    public boolean isAvailable() {
        // Only wholeWeather is checked; wholeTemp may still be empty.
        return !TextUtils.isEmpty(wholeWeather);
    }
}
