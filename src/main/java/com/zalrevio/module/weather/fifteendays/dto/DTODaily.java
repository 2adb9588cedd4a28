/*
 * Carries one day of the fifteen-day strip as two display strings.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 15日天气日期条的一天：week 为"今天""周四"等，showDate 为"01/16"
 */
public class DTODaily extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String week;
    private String showDate;

    public String getWeek() {
        return week;
    }

    public String getShowDate() {
        return showDate;
    }

    @Override
    public boolean isAvailable() {
        // Only showDate decides availability; a null or empty week still passes.
        return !TextUtils.isEmpty(showDate);
    }
}
