/*
 * Holds the live weather code and condition text; only the code decides usability.
 */
package com.zalrevio.data.remote.model.weather.compat;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 实况天气现象：type 为天气代码（如 "32" 晴），condition 为文字（如 "晴"）
 */
public class SkWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private String condition;

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public boolean isAvailable() {
        // Condition text is not checked, so a code with empty condition text still counts as
        // usable.
        return !TextUtils.isEmpty(type);
    }
}
