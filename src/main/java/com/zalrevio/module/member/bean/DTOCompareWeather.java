/*
 * Models the comparison response as a server time plus one DailyWeatherList per day. Each day
 * holds the two areas' Weather entries in a fixed order, first area then second.
 * DailyWeatherList.isAvailable is the test for a usable day. AreaInfo is a separate request-side
 * holder for an area's id, type and coordinates, and it has no getters. Every numeric Weather
 * field starts at DEFAULT, and a value that is never assigned stays DEFAULT, which differs from a
 * real 0.
 */
package com.zalrevio.module.member.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 天气对比接口数据
 */
public class DTOCompareWeather extends DTOBaseModel {

    private long serverTime;

    /**
     * 按天排列，每天包含两个地区的天气
     */
    private DailyWeatherList[] dailyWeatherList;

    public long getServerTime() {
        return serverTime;
    }

    public DailyWeatherList[] getDailyWeatherList() {
        return dailyWeatherList;
    }

    /**
     * 请求参数中的地区信息
     */
    public static class AreaInfo {

        private int areaId;
        private int areaType;
        private double longitude;
        private double latitude;

        /**
         * The argument order is id then type, the reverse of the CompareWeatherArea constructor,
         * which takes type before id.
         */
        public AreaInfo(int areaId, int areaType, double longitude, double latitude) {
            this.areaId = areaId;
            this.areaType = areaType;
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    public static class DailyWeatherList extends DTOBaseModel {

        private String date;

        /**
         * 节假日标记，如 "班"、"休"
         */
        private String dateTag;

        /**
         * 第一个是地区一的天气，第二个是地区二的天气
         */
        private WeatherList[] weatherList;

        public String getDate() {
            return date;
        }

        public String getDateTag() {
            return dateTag;
        }

        public WeatherList[] getWeatherList() {
            return weatherList;
        }

        /**
         * The length must be exactly 2, not at least 2. For example, a day with three entries
         * fails, and so does a day whose second WeatherList has a null weather.
         */
        @Override
        public boolean isAvailable() {
            // 两个地区的天气都要有
            return weatherList != null && weatherList.length == 2
                    && weatherList[0] != null && weatherList[0].getWeather() != null
                    && weatherList[1] != null && weatherList[1].getWeather() != null;
        }
    }

    public static class WeatherList extends DTOBaseModel {

        private Weather weather;

        public Weather getWeather() {
            return weather;
        }
    }

    public static class Weather extends DTOBaseModel {

        /**
         * 数值字段无数据时的值
         */
        public static final long DEFAULT = Long.MIN_VALUE;

        /**
         * Callers must compare against DEFAULT before formatting or doing arithmetic.
         * Long.MIN_VALUE printed as a temperature is meaningless, and negating it overflows back
         * to itself.
         */
        private long dayTemperature = DEFAULT;
        private long nightTemperature = DEFAULT;
        private long dayFeelingTemperature = DEFAULT;
        private long nightFeelingTemperature = DEFAULT;
        private long dayWindLevel = DEFAULT;
        private long aqiValue = DEFAULT;
        private long humidity = DEFAULT;
        private long pressure = DEFAULT;
        private long dayWeatherCode = DEFAULT;
        private long nightWeatherCode = DEFAULT;
        /**
         * The String fields have no sentinel, so null is their no-data value.
         */
        private String dayWindDirection;
        private String aqi;
        private String ultraviolet;
        private String visibility;
        private String sunrise;
        private String sunset;
        private String dayWeather;
        private String nightWeather;
        private String wholeWea;
        private String wholeTemp;
        private String dayFeelingTempTips;
        private String nightFeelingTempTips;
        private String dayWindTips;
        private String humidityTips;
        private String pressureTips;
        private String uvTips;
        private String visibilityTips;
        private String tempDiffTips;

        /**
         * Returns the raw stored value, which may be DEFAULT; no conversion happens here.
         */
        public long getDayTemperature() {
            return dayTemperature;
        }

        public long getNightTemperature() {
            return nightTemperature;
        }

        public long getDayFeelingTemperature() {
            return dayFeelingTemperature;
        }

        public long getNightFeelingTemperature() {
            return nightFeelingTemperature;
        }

        public long getDayWindLevel() {
            return dayWindLevel;
        }

        public long getAqiValue() {
            return aqiValue;
        }

        public long getHumidity() {
            return humidity;
        }

        public long getPressure() {
            return pressure;
        }

        public long getDayWeatherCode() {
            return dayWeatherCode;
        }

        public long getNightWeatherCode() {
            return nightWeatherCode;
        }

        public String getDayWindDirection() {
            return dayWindDirection;
        }

        public String getAqi() {
            return aqi;
        }

        public String getUltraviolet() {
            return ultraviolet;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public String getDayWeather() {
            return dayWeather;
        }

        public String getNightWeather() {
            return nightWeather;
        }

        public String getWholeWea() {
            return wholeWea;
        }

        public String getWholeTemp() {
            return wholeTemp;
        }

        public String getDayFeelingTempTips() {
            return dayFeelingTempTips;
        }

        public String getNightFeelingTempTips() {
            return nightFeelingTempTips;
        }

        public String getDayWindTips() {
            return dayWindTips;
        }

        public String getHumidityTips() {
            return humidityTips;
        }

        public String getPressureTips() {
            return pressureTips;
        }

        public String getUvTips() {
            return uvTips;
        }

        public String getVisibilityTips() {
            return visibilityTips;
        }

        public String getTempDiffTips() {
            return tempDiffTips;
        }
    }
}
