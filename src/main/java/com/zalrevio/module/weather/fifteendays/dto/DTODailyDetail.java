/*
 * Holds one day-detail response: a nested WeatherDetail for the day, hourly entries, minute
 * rainfall, ultraviolet and life-index data, the almanac, a list of Module items and the optional
 * date strip. Everything is read through getters. dataVersion is the only field with a setter, so
 * the client can stamp the response before caching it. isAvailable accepts a response that has
 * either the day's detail or a non-empty date list, so a caller cannot assume both are present.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.data.remote.model.weather.compat.DTOLifeIndexModule;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 日详情接口返回：某一天的天气详情、逐小时天气、分钟降水、紫外线、生活指数、万年历和全天指数，
 * 请求带日期列表时还有顶部日期条 dateList。dataVersion 为客户端保存缓存时的毫秒时间
 */
public class DTODailyDetail extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private ArrayList<DTODailyDetailDate> dateList;
    private WeatherDetail weatherDetail;
    private ArrayList<DTODailyDetailHourly> hourly;
    /**
     * Primitive flag, so it reads false when the response omits it.
     */
    private boolean nextDayHasHourlyData;
    private DTOPrecipitation minuteRainfall;
    private DTOUltravioletInfo ultravioletInfo;
    private DTOLifeIndexModule lifeIndexModule;
    /**
     * There are two separate fields, a module object and a flat item list, and either may be null
     * independently of the other.
     */
    private List<DTOLifeIndexItem> lifeIndex;
    private DTODailyCalendar perpetualCalendar;
    private List<Module> moduleList;
    /**
     * Zero until setDataVersion is called, since no other code here assigns it.
     */
    private long dataVersion;

    public ArrayList<DTODailyDetailDate> getDateList() {
        return dateList;
    }

    /**
     * A null list and an empty list both count as unavailable.
     */
    public boolean isDateListAvailable() {
        return dateList != null && !dateList.isEmpty();
    }

    public WeatherDetail getWeatherDetail() {
        return weatherDetail;
    }

    public ArrayList<DTODailyDetailHourly> getHourly() {
        return hourly;
    }

    public boolean isNextDayHasHourlyData() {
        return nextDayHasHourlyData;
    }

    public DTOPrecipitation getMinuteRainfall() {
        return minuteRainfall;
    }

    public DTOUltravioletInfo getUltravioletInfo() {
        return ultravioletInfo;
    }

    public DTOLifeIndexModule getLifeIndexModule() {
        return lifeIndexModule;
    }

    public List<DTOLifeIndexItem> getLifeIndex() {
        return lifeIndex;
    }

    public DTODailyCalendar getPerpetualCalendar() {
        return perpetualCalendar;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    @Override
    public boolean isAvailable() {
        // True for a single-day response with only weatherDetail, and also for a strip-only
        // response with only dateList; check each part before use.
        return weatherDetail != null || isDateListAvailable();
    }

    /**
     * 一天的天气：全天天气文字、白天/夜间天气代码、最高/最低温度、风、湿度、空气质量、日出日落和要点提示
     */
    public static class WeatherDetail extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String weather;
        private String dayWeatherCode;
        private String nightWeatherCode;
        /**
         * Temperatures are strings, so a missing value stays null rather than becoming 0.
         */
        private String maxTemp;
        private String minTemp;
        private String windDirection;
        private String windLevel;
        private String humidity;
        /**
         * An int, so a missing value reads as 0, which the item view treats as no air-quality
         * data.
         */
        private int aqiValue;
        private String aqiLevel;
        private String sunrise;
        private String sunset;
        private String summarizeTips;

        public String getWeather() {
            return weather;
        }

        public String getDayWeatherCode() {
            return dayWeatherCode;
        }

        public String getNightWeatherCode() {
            return nightWeatherCode;
        }

        public String getMaxTemp() {
            return maxTemp;
        }

        public String getMinTemp() {
            return minTemp;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindLevel() {
            return windLevel;
        }

        public String getHumidity() {
            return humidity;
        }

        public int getAqiValue() {
            return aqiValue;
        }

        public String getAqiLevel() {
            return aqiLevel;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public String getSummarizeTips() {
            return summarizeTips;
        }
    }

    /**
     * 全天指数的一项（风、能见度、湿度、气压、紫外线等）：type 为 AbnormalStatusCache 中的类型，
     * abnormal 为该项当天是否异常
     */
    public static class Module extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String type;
        private String title;
        private String value;
        private String desc;
        /**
         * Primitive flag; an item the response leaves unmarked reads as not abnormal.
         */
        private boolean abnormal;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isAbnormal() {
            return abnormal;
        }

        @Override
        public boolean isAvailable() {
            // Only a null title makes the item unavailable; an empty title still passes, and type,
            // value and desc are not checked.
            return title != null;
        }
    }
}
