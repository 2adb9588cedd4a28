/*
 * Aggregates one day's fishing detail: the selectable dates, the day's summary in
 * DailyWeatherDetail, the hourly list and the nearby seaports. The response counts as available if
 * any one of the four parts has content. A response that carries only a date list, or only
 * seaports, therefore still passes, and callers must check each part on its own before using it.
 */
package com.zalrevio.module.member.fish.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 钓鱼指数单日详情：可选日期、当天天气与钓鱼指数、逐小时天气和附近海港的潮汐
 */
public class DTOFishDailyDetail extends DTOBaseModel {

    /**
     * 服务器时间，秒
     */
    private long serverTime;

    /**
     * 可选的日期，只有请求时要求日期列表才下发
     */
    private List<DTODateSelect> dateSelectList;

    private DailyWeatherDetail dailyWeatherDetail;

    private List<DTOHourlyWeather> hourlyWeather;

    private List<DTOSeaport> seaportList;

    public long getServerTime() {
        return serverTime;
    }

    public List<DTODateSelect> getDateSelectList() {
        return dateSelectList;
    }

    public DailyWeatherDetail getDailyWeatherDetail() {
        return dailyWeatherDetail;
    }

    public List<DTOHourlyWeather> getHourlyWeather() {
        return hourlyWeather;
    }

    public List<DTOSeaport> getSeaportList() {
        return seaportList;
    }

    @Override
    public boolean isAvailable() {
        // An empty list counts the same as a null list here. dailyWeatherDetail only needs to be
        // non-null; it does not have to pass its own isAvailable.
        return dailyWeatherDetail != null
                || (dateSelectList != null && !dateSelectList.isEmpty())
                || (hourlyWeather != null && !hourlyWeather.isEmpty())
                || (seaportList != null && !seaportList.isEmpty());
    }

    /**
     * 当天天气：钓鱼指数和六要素（天气、温度、气压、湿度、风力、紫外线）
     */
    public static class DailyWeatherDetail extends DTOBaseModel {

        private DTOFIshIndex fishIndex;

        private String weather;

        /**
         * weatherCode starts at -1, so an unset code stays distinguishable from code 0.
         */
        private int weatherCode = -1;

        /**
         * The remaining ints default to 0 with no sentinel, so a missing temperature, pressure,
         * humidity or wind level reads as 0.
         */
        private int lowTemp;

        private int highTemp;

        /**
         * 气压，百帕
         */
        private int pressure;

        /**
         * 湿度，百分比
         */
        private int humidity;

        private String windDirection;

        private int windLevel;

        private String ultraviolet;

        public DTOFIshIndex getFishIndex() {
            return fishIndex;
        }

        public String getWeather() {
            return weather;
        }

        public int getWeatherCode() {
            return weatherCode;
        }

        public int getLowTemp() {
            return lowTemp;
        }

        public int getHighTemp() {
            return highTemp;
        }

        public int getPressure() {
            return pressure;
        }

        public int getHumidity() {
            return humidity;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public int getWindLevel() {
            return windLevel;
        }

        public String getUltraviolet() {
            return ultraviolet;
        }

        @Override
        public boolean isAvailable() {
            // A detail with only a fishIndex, or only a weather text, still passes. The numeric
            // fields are not checked.
            return fishIndex != null || weather != null;
        }
    }
}
