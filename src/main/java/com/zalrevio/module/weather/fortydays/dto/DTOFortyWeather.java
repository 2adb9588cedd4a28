/*
 * Top-level forty-day weather response: the server's today, the ordered day list, two trend texts,
 * and two optional nested blocks for the year-ago comparison and the history-weather entry.
 * Availability of the whole response depends only on the day list being non-empty. Each nested
 * block counts as available only when its title is non-empty, so a screen can show the calendar
 * and still hide either block.
 */
package com.zalrevio.module.weather.fortydays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 40日天气接口返回：today 为服务端的今天（yyyy-MM-dd），dayForty 从今天起逐日排列，
 * 另有降水、温度趋势的概述、去年同期对比和历史天气入口
 */
public class DTOFortyWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String today;
    private List<DTOFortyDayItem> dayForty;
    private String tempTrendDesc;
    private String rainTrendDesc;
    private CompareBanner compareBanner;
    private HistoryEntrance historyWeatherEntranceNew;

    public List<DTOFortyDayItem> getDayForty() {
        return dayForty;
    }

    public String getTempTrendDesc() {
        return tempTrendDesc;
    }

    public String getRainTrendDesc() {
        return rainTrendDesc;
    }

    public CompareBanner getCompareBanner() {
        return compareBanner;
    }

    public HistoryEntrance getHistoryWeatherEntranceNew() {
        return historyWeatherEntranceNew;
    }

    /**
     * 服务端的今天，缺失或不合法时用本机日期
     */
    public Calendar getTodayCalendar() {
        // Starts as the current moment and only a successful parse replaces it, so the fallback
        // keeps the time of day while a parsed date is midnight.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(today)) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(today);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    @Override
    public boolean isAvailable() {
        // Trend texts and nested blocks are not required here.
        return dayForty != null && !dayForty.isEmpty();
    }

    /**
     * 与去年同期对比的横幅：标题和说明
     */
    public static class CompareBanner extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public boolean isAvailable() {
            // A description alone is not enough; the title decides.
            return !TextUtils.isEmpty(title);
        }
    }

    /**
     * 历史天气入口：标题、说明和历史同期的最高/最低温度
     */
    public static class HistoryEntrance extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String desc;
        private String maxTemp;
        private String minTemp;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getMaxTemp() {
            return maxTemp;
        }

        public String getMinTemp() {
            return minTemp;
        }

        @Override
        public boolean isAvailable() {
            return !TextUtils.isEmpty(title);
        }
    }
}
