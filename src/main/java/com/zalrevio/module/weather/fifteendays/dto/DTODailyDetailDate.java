/*
 * Carries one date of the detail screen's strip, with date as the key and two display strings.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 日详情顶部日期条的一天：date 为 yyyyMMdd，timeTxt 为"今天""周四"等，showDate 为"01/16"
 */
public class DTODailyDetailDate extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String date;
    private String timeTxt;
    private String showDate;

    public String getDate() {
        return date;
    }

    public String getTimeTxt() {
        return timeTxt;
    }

    public String getShowDate() {
        return showDate;
    }

    @Override
    public boolean isAvailable() {
        // Availability rests on date alone; timeTxt and showDate may be null or empty.
        return !TextUtils.isEmpty(date);
    }
}
