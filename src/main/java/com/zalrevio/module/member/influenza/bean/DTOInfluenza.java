/*
 * Holds the influenza forecast response as nested DTOBaseModel classes that expose only getters
 * over their fields. The top-level object counts as available when any of today, forecast or
 * weekly summary is present. The forecast item, weekly indicator and data source classes each
 * override isAvailable with one required text field.
 */
package com.zalrevio.module.member.influenza.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 流感预报接口数据：今日流感等级、逐日/逐小时预报与流感病毒活力地图、周报和常见问题
 */
public class DTOInfluenza extends DTOBaseModel {

    private DTOTodayInfo todayInfo;

    private DTOForecast forecast;

    private DTOWeekSummaryInfo weekSummaryInfo;

    /**
     * Does not count toward isAvailable, so questions alone do not make the response available.
     */
    private List<DTOCommonQuestions> commonQuestions;

    public DTOTodayInfo getTodayInfo() {
        return todayInfo;
    }

    public DTOForecast getForecast() {
        return forecast;
    }

    public DTOWeekSummaryInfo getWeekSummaryInfo() {
        return weekSummaryInfo;
    }

    /**
     * Returns the field itself, possibly null, so callers check before iterating.
     */
    public List<DTOCommonQuestions> getCommonQuestions() {
        return commonQuestions;
    }

    @Override
    public boolean isAvailable() {
        // True when at least one of the three main sections exists even if the others are null, so
        // each section still needs its own null check.
        return todayInfo != null || forecast != null || weekSummaryInfo != null;
    }

    /**
     * 今日流感：等级（1~5）、等级名称和概述
     */
    public static class DTOTodayInfo extends DTOBaseModel {

        /**
         * Documented as 1 to 5, but nothing here enforces the range. The int stays 0 when never
         * set.
         */
        private int level;

        private String levelName;

        private String summary;

        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getSummary() {
            return summary;
        }
    }

    /**
     * 逐日、逐小时的流感预报和今天、明天的流感病毒活力地图
     */
    public static class DTOForecast extends DTOBaseModel {

        /**
         * Either list may be null or empty; only the items themselves override isAvailable.
         */
        private List<DTOForecastItem> dailyList;

        private List<DTOForecastItem> hourlyList;

        private String todayImg;

        private String tomorrowImg;

        public List<DTOForecastItem> getDailyList() {
            return dailyList;
        }

        public List<DTOForecastItem> getHourlyList() {
            return hourlyList;
        }

        public String getTodayImg() {
            return todayImg;
        }

        public String getTomorrowImg() {
            return tomorrowImg;
        }
    }

    /**
     * 一天或一个小时的预报：时间文字（如 "今天"、"14:00"）、等级和等级名称
     */
    public static class DTOForecastItem extends DTOBaseModel {

        private String time;

        private int level;

        private String levelName;

        public String getTime() {
            return time;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        @Override
        public boolean isAvailable() {
            // An item without time text is unavailable, whatever its level.
            return !TextUtils.isEmpty(time);
        }
    }

    /**
     * 流感周报：更新时间、各项指标和数据来源
     */
    public static class DTOWeekSummaryInfo extends DTOBaseModel {

        private String dataUpdateTime;

        private List<DTOItem> itemList;

        private List<DTODataSourceFrom> dataSourceFromList;

        public String getDataUpdateTime() {
            return dataUpdateTime;
        }

        public List<DTOItem> getItemList() {
            return itemList;
        }

        public List<DTODataSourceFrom> getDataSourceFromList() {
            return dataSourceFromList;
        }
    }

    /**
     * 周报中的一项指标：名称、数值和状态（决定卡片底色）
     */
    public static class DTOItem extends DTOBaseModel {

        private String title;

        private String value;

        /**
         * WeekInfoAdapter passes this to InfluenzaStateHelper.getInfluenzaGradient to pick the
         * card colors.
         */
        private int state;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public int getState() {
            return state;
        }

        @Override
        public boolean isAvailable() {
            // A missing title makes the indicator unavailable even when a value is present.
            return !TextUtils.isEmpty(title);
        }
    }

    /**
     * 数据来源：类别（如 "数据来源"）、来源名称和网址
     */
    public static class DTODataSourceFrom extends DTOBaseModel {

        private String typeText;

        private String content;

        private String website;

        public String getTypeText() {
            return typeText;
        }

        public String getContent() {
            return content;
        }

        public String getWebsite() {
            return website;
        }

        @Override
        public boolean isAvailable() {
            // Source entries without content text are unavailable, while typeText and website may
            // still be empty.
            return !TextUtils.isEmpty(content);
        }
    }

    /**
     * 常见问题，答案是 html
     */
    public static class DTOCommonQuestions extends DTOBaseModel {

        private String question;

        /**
         * Kept as the raw html string, so rendering it is up to the caller.
         */
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
