/*
 * Holds the almanac text for one day as four strings.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 万年历：农历日期、干支和当日宜忌
 */
public class DTODailyCalendar extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String lunarDate;
    private String ganZhi;
    private String suit;
    private String avoid;

    public String getLunarDate() {
        return lunarDate;
    }

    public String getGanZhi() {
        return ganZhi;
    }

    public String getSuit() {
        return suit;
    }

    public String getAvoid() {
        return avoid;
    }

    @Override
    public boolean isAvailable() {
        // Only lunarDate is checked; ganZhi, suit and avoid may each be null or empty on an
        // available calendar.
        return !TextUtils.isEmpty(lunarDate);
    }
}
