/*
 * Holds the ultraviolet summary for a day: short and long descriptions, an int level, and sunrise
 * and sunset times.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 日详情的紫外线与日出日落：level 为 0-5 级，sunrise、sunset 为 HH:mm
 */
public class DTOUltravioletInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String descriptionLong;
    /**
     * An int, so a missing level reads as 0, the lowest value of the 0-5 range.
     */
    private int level;
    private String sunrise;
    private String sunset;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public int getLevel() {
        return level;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    @Override
    public boolean isAvailable() {
        // Requires both sunrise and sunset to be non-empty; title, descriptions and level are not
        // checked.
        return !TextUtils.isEmpty(sunrise) && !TextUtils.isEmpty(sunset);
    }
}
