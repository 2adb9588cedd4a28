/*
 * Holds the starry-sky forecast response as nested models with getters only. The top-level object
 * is available when tonight exists or either the hourly or daily list has entries. The light
 * pollution entrance, hourly and daily items each override isAvailable with their own required
 * field. The hourly nowTime flag drives the current-hour label and highlight in HourlyAdapter.
 */
package com.zalrevio.module.member.starry.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 星空预报接口数据：今晚观星指数、光污染入口、观星指南、逐小时和逐日预报、全国观星地图
 */
public class DTOStarry extends DTOBaseModel {

    private DTOTonight tonight;

    private DTOLightPollution lightPollutionEntrance;

    private DTOGuideInfo guideInfo;

    /**
     * 逐小时预报上方的一句话概述
     */
    private String summary;

    /**
     * Either list may be null, and isAvailable treats null and empty the same.
     */
    private List<DTOHourly> hourlyList;

    private List<DTODaily> dailyList;

    /**
     * A single image URL that does not count toward isAvailable.
     */
    private String nationalMap;

    public DTOTonight getTonight() {
        return tonight;
    }

    public DTOLightPollution getLightPollutionEntrance() {
        return lightPollutionEntrance;
    }

    public DTOGuideInfo getGuideInfo() {
        return guideInfo;
    }

    public String getSummary() {
        return summary;
    }

    public List<DTOHourly> getHourlyList() {
        return hourlyList;
    }

    public List<DTODaily> getDailyList() {
        return dailyList;
    }

    public String getNationalMap() {
        return nationalMap;
    }

    @Override
    public boolean isAvailable() {
        // Light pollution, guide info, summary and map alone do not make the response available.
        return tonight != null || (hourlyList != null && !hourlyList.isEmpty())
                || (dailyList != null && !dailyList.isEmpty());
    }

    /**
     * 今晚：观星得分、等级、提示（颜色按光污染等级 1~5）和月相
     */
    public static class DTOTonight extends DTOBaseModel {

        private int score;

        private String levelName;

        private String levelTips;

        /**
         * An int rather than text like the other tips fields, so turning it into a color is up to
         * the caller.
         */
        private int levelTipsColor;

        private String moonImage;

        private String moonName;

        public int getScore() {
            return score;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevelTips() {
            return levelTips;
        }

        public int getLevelTipsColor() {
            return levelTipsColor;
        }

        public String getMoonImage() {
            return moonImage;
        }

        public String getMoonName() {
            return moonName;
        }
    }

    /**
     * 光污染入口：光污染等级（1~9）、对观星的影响和详情页地址
     */
    public static class DTOLightPollution extends DTOBaseModel {

        /**
         * Documented as 1 to 9; isAvailable treats 0 as absent.
         */
        private int pollutionLevel;

        private String influence;

        private String url;

        public int getPollutionLevel() {
            return pollutionLevel;
        }

        public String getInfluence() {
            return influence;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean isAvailable() {
            // A level of 0 or below makes the entrance unavailable, so an object present without a
            // level counts as missing.
            return pollutionLevel > 0;
        }
    }

    /**
     * 观星指南：黑夜时间、最佳观测时段、银河和星星的可见度
     */
    public static class DTOGuideInfo extends DTOBaseModel {

        private String nightTimeRange;

        private String bestViewTimeRange;

        private String milkyWayVisibility;

        private String starVisibility;

        public String getNightTimeRange() {
            return nightTimeRange;
        }

        public String getBestViewTimeRange() {
            return bestViewTimeRange;
        }

        public String getMilkyWayVisibility() {
            return milkyWayVisibility;
        }

        public String getStarVisibility() {
            return starVisibility;
        }
    }

    /**
     * 一个小时：时间、观星得分、等级和云量
     */
    public static class DTOHourly extends DTOBaseModel {

        private String time;

        private int score;

        private String levelName;

        private String cloud;

        /**
         * Marks the current hour. HourlyAdapter then shows "现在" instead of the time and swaps in
         * the highlight background.
         */
        private boolean nowTime;

        public String getTime() {
            return time;
        }

        public int getScore() {
            return score;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getCloud() {
            return cloud;
        }

        public boolean isNowTime() {
            return nowTime;
        }

        @Override
        public boolean isAvailable() {
            // An hour without time text is unavailable.
            return !TextUtils.isEmpty(time);
        }
    }

    /**
     * 一天：日期、星期、观星得分、等级和最佳观测时段
     */
    public static class DTODaily extends DTOBaseModel {

        private String date;

        private String week;

        private int score;

        private String levelName;

        private String bestViewTime;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public int getScore() {
            return score;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getBestViewTime() {
            return bestViewTime;
        }

        @Override
        public boolean isAvailable() {
            // A day is available only with date text. Week, level name and best time may be empty,
            // and DailyAdapter shows "--" for them.
            return !TextUtils.isEmpty(date);
        }
    }
}
