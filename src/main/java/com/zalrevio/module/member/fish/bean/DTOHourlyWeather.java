/*
 * Holds one hour's weather and fish index, plus flags for night, past hour and current hour, as
 * data-only fields. isAvailable needs only a non-empty timeText.
 */
package com.zalrevio.module.member.fish.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一个小时的天气和钓鱼指数
 */
public class DTOHourlyWeather extends DTOBaseModel {

    /**
     * 时间文字，如 "08:00"
     */
    private String timeText;

    private DTOFIshIndex fishIndex;

    /**
     * weatherCode starts at -1 as a no-value marker. temp, humidity, pressure and windLevel
     * default to 0 and cannot be told apart from real zeros.
     */
    private int weatherCode = -1;

    private boolean night;

    private String weather;

    private int temp;

    private int humidity;

    private int pressure;

    private String windDirection;

    private int windLevel;

    /**
     * 已经过去的小时
     */
    private boolean passTime;

    /**
     * 当前小时
     */
    private boolean nowTime;

    public String getTimeText() {
        return timeText;
    }

    public DTOFIshIndex getFishIndex() {
        return fishIndex;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public boolean isNight() {
        return night;
    }

    public String getWeather() {
        return weather;
    }

    public int getTemp() {
        return temp;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public boolean isPassTime() {
        return passTime;
    }

    /**
     * FishDailyHourView scrolls to the first valid item for which this returns true.
     */
    public boolean isNowTime() {
        return nowTime;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(timeText);
    }
}
