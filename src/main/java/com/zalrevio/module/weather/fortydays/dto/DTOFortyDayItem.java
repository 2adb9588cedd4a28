/*
 * Holds one day of the forty-day forecast and turns its yyyy-MM-dd date string into a timestamp or
 * display text. Every derived value goes through parse. An empty or unparsable date therefore
 * makes the item unavailable, its timestamp 0 and every formatted string empty.
 */
package com.zalrevio.module.weather.fortydays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 40日天气中的一天：date 为 yyyy-MM-dd，温度为整数摄氏度，rain 为当天是否有雨雪
 */
public class DTOFortyDayItem extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String date;
    private String weather;
    private String weatherCode;
    private int maxTemp;
    private int minTemp;
    private String wind;
    private boolean rain;
    private String lunarCalendar;
    private String festival;
    private String solarTerm;

    public String getDate() {
        return date;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public String getWind() {
        return wind;
    }

    public boolean isRain() {
        return rain;
    }

    public String getLunarCalendar() {
        return lunarCalendar;
    }

    public String getFestival() {
        return festival;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    /**
     * 当天零点的毫秒值，日期不合法时为 0
     */
    public long getTimeMillis() {
        Date d = parse();
        // Parsed in the device's default time zone, so the value is local midnight of that date.
        return d == null ? 0 : d.getTime();
    }

    /**
     * 如"1月16日"
     */
    public String getSolarCalendar() {
        return format("M月d日");
    }

    /**
     * 详情卡片上方的日期标题，如"2025年01月16日"
     */
    public String getFormattedDateTitle() {
        return format("yyyy年MM月dd日");
    }

    /**
     * Both patterns use Locale.CHINA; "2025-01-16" gives "1月16日" and "2025年01月16日".
     */
    private String format(String pattern) {
        Date d = parse();
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    private Date parse() {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe,
            // unshared. Being lenient by default, it rolls out-of-range fields over, so
            // "2025-02-30" reads as 2 March.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isAvailable() {
        return parse() != null;
    }
}
