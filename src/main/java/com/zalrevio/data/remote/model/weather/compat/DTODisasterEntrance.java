/*
 * Describes a home-page disaster entry with its type, its distance from the current city and its
 * severity. The entry is usable only when the type text is non-empty; distance and severity are
 * not checked.
 */
package com.zalrevio.data.remote.model.weather.compat;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 首页灾害（地震、台风等）入口
 */
public class DTODisasterEntrance extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String disasterType;
    /**
     * 与当前城市的距离，公里
     */
    private int distance;
    private String severity;

    public String getDisasterType() {
        return disasterType;
    }

    public int getDistance() {
        return distance;
    }

    public String getSeverity() {
        return severity;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(disasterType);
    }
}
