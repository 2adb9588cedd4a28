/*
 * Holds one hour of the hourly trend: temperature, weather text and icon, time, AQI, wind level
 * and direction, a type code, a night flag, display time text and a tense code.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 逐小时趋势中的一个小时
 */
public class DTOHourData extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String temp;
    private String weather;
    private String icon;
    private String time;
    private String aqi;
    private String windLevel;
    private String windDirection;
    private int type;
    private boolean night;
    private String timeText;
    private int tense;

    /**
     * The setters store values without checks, so null or empty text passes straight through to
     * the getters.
     */
    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTense(int tense) {
        this.tense = tense;
    }

    /**
     * The getters return the stored references directly. A field that was never set reads as null,
     * or as false for night and 0 for tense.
     */
    public String getTemp() {
        return temp;
    }

    public String getWeather() {
        return weather;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public boolean isNight() {
        return night;
    }

    public String getTimeText() {
        return timeText;
    }

    public int getTense() {
        return tense;
    }
}
