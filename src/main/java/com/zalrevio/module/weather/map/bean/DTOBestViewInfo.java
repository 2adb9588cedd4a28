/*
 * Holds a date string and a prefix label. Both getters turn null or empty into "", so callers such
 * as PopInfo.getBestInfoDesc can concatenate them without null checks.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;

public class DTOBestViewInfo extends DTOBaseModel {
    private String date;
    private String prefix;

    public String getDate() {
        return StringUtils.isNotEmpty(date) ? date : "";
    }

    public String getPrefix() {
        return StringUtils.isNotEmpty(prefix) ? prefix : "";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
