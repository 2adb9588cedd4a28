/*
 * Response model for a ski resort's detail page. It nests the resort record, today's conditions,
 * an hourly list and a daily block, and the two detail adapters bind rows from it. serverTime, in
 * the same seconds as the hourly time values, drives getOneHourBeforeNowTime, which picks the
 * hourly row to start from. isAvailable requires only a valid resort record.
 */
package com.zalrevio.module.weather.skiing.detail.bean;

import app.core.common.utils.CollectionUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 滑雪场详情：雪场信息、今日雪况、逐小时天气和 15 日天气（可带昨天）
 */
public class DTOSkiingDetail extends DTOBaseModel {

    private DTOSkiInfo skiInfo;
    private DTOToday today;
    private List<DTOHourWeather> hourlyWeather;
    private DTODailyWeather dailyWeather;
    /**
     * After 3600 is subtracted, this is compared with DTOHourWeather.time, so both values must be
     * in seconds.
     */
    private long serverTime;

    public DTOSkiInfo getSkiInfo() {
        return skiInfo;
    }

    public DTOToday getToday() {
        return today;
    }

    public List<DTOHourWeather> getHourlyWeather() {
        return hourlyWeather;
    }

    public DTODailyWeather getDailyWeather() {
        return dailyWeather;
    }

    /**
     * 逐小时列表里最后一个不晚于“当前时间减一小时”的位置，列表为空或都晚于它时为 0
     */
    public int getOneHourBeforeNowTime() {
        if (CollectionUtils.isEmpty(hourlyWeather)) {
            return 0;
        }
        // 3600 seconds is one hour.
        long target = serverTime - 3600;
        int position = 0;
        // The scan covers the whole list and keeps the last matching index. For example,
        // serverTime 10000 with times 3000, 5400, 7200 and 9000 gives a target of 6400; indices 0
        // and 1 qualify, and 1 is returned.
        for (int i = 0; i < hourlyWeather.size(); i++) {
            DTOHourWeather hour = hourlyWeather.get(i);
            // Null rows are skipped without ending the scan.
            if (hour != null && hour.getTime() <= target) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public boolean isAvailable() {
        // Today, hourly and daily data may all be missing while the model still counts as
        // available.
        return DTOBaseModel.isValidate(skiInfo);
    }

    /**
     * The resort record: ID, name, address, description, slipway text, coordinates and the two
     * traffic notes, all passed through as received.
     */
    public static class DTOSkiInfo extends DTOBaseModel {
        private String id;
        private String name;
        private String address;
        private String desc;
        private String slipway;
        private double lat;
        private double lng;
        private String trafficDrive;
        private String trafficPub;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public String getSlipway() {
            return slipway;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getTrafficDrive() {
            return trafficDrive;
        }

        public String getTrafficPub() {
            return trafficPub;
        }
    }

    /**
     * 今日：滑雪指数等级（1 最适宜）、雪况等级和当天天气
     */
    public static class DTOToday extends DTOBaseModel {
        private int skiLevel;
        private String skiLevelDesc;
        private int snowLevel;
        private int weatherCode;
        private String weather;
        private String temp;
        private String wind;

        public int getSkiLevel() {
            return skiLevel;
        }

        public String getSkiLevelDesc() {
            return skiLevelDesc;
        }

        public int getSnowLevel() {
            return snowLevel;
        }

        public int getWeatherCode() {
            return weatherCode;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }

        public String getWind() {
            return wind;
        }
    }

    /**
     * time 为秒级时间戳，timeText 如 "08:00"
     */
    public static class DTOHourWeather extends DTOBaseModel {
        private long time;
        private String timeText;
        private int weatherCode;
        private boolean isNight;
        /**
         * An int shown with a degree sign by SkiingDetailHourAdapter.
         */
        private int temp;
        private String wind;

        public long getTime() {
            return time;
        }

        public String getTimeText() {
            return timeText;
        }

        public int getWeatherCode() {
            return weatherCode;
        }

        public boolean isNight() {
            return isNight;
        }

        public int getTemp() {
            return temp;
        }

        public String getWind() {
            return wind;
        }
    }

    /**
     * Holds a section title, the hasYesterday flag and the day list that
     * SkiingDetailFifteenAdapter binds.
     */
    public static class DTODailyWeather extends DTOBaseModel {
        private String title;
        private boolean hasYesterday;
        private List<DTODayWeather> list;

        public String getTitle() {
            return title;
        }

        /**
         * Callers read this to know whether the list includes yesterday; this class keeps the list
         * as received.
         */
        public boolean isHasYesterday() {
            return hasYesterday;
        }

        public List<DTODayWeather> getList() {
            return list;
        }
    }

    /**
     * 一天：星期、日期、白天/夜间天气和最高/最低温，skiLevelDesc 为空时这天没有滑雪指数
     */
    public static class DTODayWeather extends DTOBaseModel {
        private String weekText;
        private String dateText;
        private int dayWeatherCode;
        private int nightWeatherCode;
        private String dayWeather;
        private int dayTemp;
        private int nightTemp;
        /**
         * skiLevel is used only in the BOTH layout of SkiingDetailFifteenAdapter, where
         * SkiingLevelFormatter turns it into an icon placed next to skiLevelDesc.
         */
        private int skiLevel;
        private String skiLevelDesc;

        public String getWeekText() {
            return weekText;
        }

        public String getDateText() {
            return dateText;
        }

        public int getDayWeatherCode() {
            return dayWeatherCode;
        }

        public int getNightWeatherCode() {
            return nightWeatherCode;
        }

        public String getDayWeather() {
            return dayWeather;
        }

        public int getDayTemp() {
            return dayTemp;
        }

        public int getNightTemp() {
            return nightTemp;
        }

        public int getSkiLevel() {
            return skiLevel;
        }

        public String getSkiLevelDesc() {
            return skiLevelDesc;
        }
    }
}
