/*
 * Describes one hour of the day-detail list: an int tense saying whether the hour is past, current
 * or future, an int dataType, and a nested HourWeather. HourWeather holds the hour's temperature,
 * weather text, icon code, air quality, wind and night flag. Each level's isAvailable checks only
 * that the nested object, or its time, exists.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 日详情逐小时天气中的一个小时。tense：-1 已过去，0 当前小时，1 未来
 */
public class DTODailyDetailHourly extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Only the current hour has a named constant; the past and future values are compared as plain
     * ints.
     */
    public static final int TENSE_CURRENT = 0;

    private int dataType;
    private int tense;
    private HourWeather weatherInfo;

    public int getDataType() {
        return dataType;
    }

    public int getTense() {
        return tense;
    }

    /**
     * A tense missing from the response reads as 0 and so counts as the current hour.
     */
    public boolean isCurrentTense() {
        return tense == TENSE_CURRENT;
    }

    public HourWeather getWeatherInfo() {
        return weatherInfo;
    }

    @Override
    public boolean isAvailable() {
        return weatherInfo != null;
    }

    /**
     * 一个小时的天气：time 为 HH:mm，weatherCode 为天气图标代码
     */
    public static class HourWeather extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        /**
         * Temperature is an int, so a missing value reads as 0 and cannot be told apart from zero
         * degrees.
         */
        private int temp;
        private String weather;
        private String weatherCode;
        private String time;
        private int aqiValue;
        private String windLevel;
        private String windDirection;
        private boolean night;
        private String timeText;

        public int getTemp() {
            return temp;
        }

        public String getWeather() {
            return weather;
        }

        public String getWeatherCode() {
            return weatherCode;
        }

        public String getTime() {
            return time;
        }

        public int getAqiValue() {
            return aqiValue;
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

        @Override
        public boolean isAvailable() {
            // Only a null time fails; an empty string passes.
            return time != null;
        }
    }
}
