/*
 * Read-only forecast for one day, usable only when it has both a date and a day weather code.
 */
package com.zalrevio.data.remote.model.weather.compat;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一天的预报：白天/夜间天气代码（dayImg、nightImg，如 "32"）、全天天气文字和最高/最低温度
 */
public class OneDayWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * yyyy-MM-dd
     */
    private String date;
    private String dayImg;
    private String nightImg;
    /**
     * 全天天气，如 "多云转晴"
     */
    private String wholeWea;
    private String dayTemp;
    private String nightTemp;

    public String getDate() {
        return date;
    }

    public String getDayImg() {
        return dayImg;
    }

    public String getNightImg() {
        return nightImg;
    }

    public String getWholeWea() {
        return wholeWea;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    @Override
    public boolean isAvailable() {
        // Both values must be non-empty: a day with a date but no dayImg is unusable, and so is
        // one with a dayImg but no date. nightImg and the temperatures are not checked.
        return !TextUtils.isEmpty(date) && !TextUtils.isEmpty(dayImg);
    }
}
