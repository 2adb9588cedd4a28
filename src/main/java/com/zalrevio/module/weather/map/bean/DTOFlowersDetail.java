/*
 * Detail bean for a flower-viewing spot. It holds the spot's POI data, a list of daily weather
 * entries and the server time. getTimeDisplay turns the server time into a month-day label
 * followed by a full-width colon. The nested POI type links to DTOBestViewInfo and DTOForecastInfo
 * in the same package, which do their own empty-string and date formatting. Apart from that label
 * and the millisecond conversion in DTODailyWeather, all getters return stored values as they are.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.StringUtils;
import app.core.common.utils.DateUtils2;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

public class DTOFlowersDetail extends DTOBaseModel {
    private List<DTODailyWeather> dailyWeather;
    private DTOPoiInfo poiInfo;
    private long serverTime;

    public List<DTODailyWeather> getDailyWeather() {
        return dailyWeather;
    }

    public DTOPoiInfo getPoiInfo() {
        return poiInfo;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Multiplies serverTime by 1000 before formatting, which means serverTime is held in seconds
     * and the formatter receives milliseconds. The "M月d日" pattern writes the month and day without
     * leading zeros, each followed by its Chinese unit character.
     */
    public String getTimeDisplay() {
        String timeDisplay = DateUtils2.formatTimestamp(serverTime * 1000, "M月d日");
        // If the formatter yields null or an empty string, "--" is used instead. The colon is
        // appended in every case, so the result is never empty; at worst it is "--：".
        if (!StringUtils.isNotEmpty(timeDisplay)) {
            timeDisplay = "--";
        }
        return timeDisplay + "：";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * POI details for the flower spot. Its ids are long, unlike the int ids of
     * DTOCommonAllPois.DTOPoiInfo. The string and list getters return raw values that may be null,
     * so display code must supply its own fallbacks.
     */
    public static class DTOPoiInfo extends DTOBaseModel {
        private String address;
        /**
         * The best-viewing-time info. Its getters already replace a null date or prefix with "".
         */
        private DTOBestViewInfo bestViewInfo;
        private long cityId;
        private long countyId;
        private String desc;
        /**
         * The bloom forecast. Its display getters turn missing or unparseable dates into "-/-".
         */
        private DTOForecastInfo forecast;
        private long id;
        private double lat;
        private double lng;
        private String name;
        private String showAreaName;
        private String surroundings;
        private String ticketInfo;
        private String topBanner;
        private String trafficDrive;
        private String trafficPub;
        private String treeNumber;
        private List<String> treeType;

        public String getAddress() {
            return address;
        }

        public DTOBestViewInfo getBestViewInfo() {
            return bestViewInfo;
        }

        public long getCityId() {
            return cityId;
        }

        public long getCountyId() {
            return countyId;
        }

        public String getDesc() {
            return desc;
        }

        public DTOForecastInfo getForecast() {
            return forecast;
        }

        public long getId() {
            return id;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public String getShowAreaName() {
            return showAreaName;
        }

        public String getSurroundings() {
            return surroundings;
        }

        public String getTicketInfo() {
            return ticketInfo;
        }

        public String getTopBanner() {
            return topBanner;
        }

        public String getTrafficDrive() {
            return trafficDrive;
        }

        public String getTrafficPub() {
            return trafficPub;
        }

        public String getTreeNumber() {
            return treeNumber;
        }

        public List<String> getTreeType() {
            return treeType;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * One day of weather for the spot. It holds day and night temperatures and weather codes as
     * longs, plus whole-day text fields and a night flag.
     */
    public static class DTODailyWeather extends DTOBaseModel {
        private long dayTemp;
        private long dayWeatherCode;
        private boolean isNight;
        private long nightTemp;
        private long nightWeatherCode;
        private long time;
        private String timeTxt;
        private String wholeTemp;
        private String wholeWea;

        public long getDayTemp() {
            return dayTemp;
        }

        public long getDayWeatherCode() {
            return dayWeatherCode;
        }

        public long getNightTemp() {
            return nightTemp;
        }

        public long getNightWeatherCode() {
            return nightWeatherCode;
        }

        public long getTime() {
            return time;
        }

        /**
         * Converts the stored seconds to milliseconds, so 1,000 becomes 1,000,000. Use this
         * getter, not getTime, when calling date utilities that expect milliseconds, as
         * getTimeDisplay does.
         */
        public long getTimeMillions() {
            return time * 1000;
        }

        public String getTimeTxt() {
            return timeTxt;
        }

        public String getWholeTemp() {
            return wholeTemp;
        }

        public String getWholeWea() {
            return wholeWea;
        }

        public boolean isNight() {
            return isNight;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
