/*
 * Suggestion from input hints, shown in city search. Fields are filled through setters, and
 * getDisplayedResult builds the text of a list row from the place name and city.
 */
package com.talrelin.locate.model;

import android.text.TextUtils;

import com.melvinex.repository.db.model.BaseSearchModel;

/**
 * 高德输入提示的搜索结果：地点名称、POI id、坐标、类别，城市名为提示所在的行政区
 */
public class GaodeSearchModel extends BaseSearchModel {

    private String aoiName;
    private String aoiId;
    private double longitude;
    private double latitude;
    private String poiCategoryDesc;
    private String cityName;

    @Override
    public String getDisplayedResult() {
        // With aoiName 国贸 and cityName 北京 this gives 国贸，北京 with a full-width comma. A null or
        // empty city gives the name alone.
        if (TextUtils.isEmpty(cityName)) {
            // If aoiName was never set, this returns null.
            return aoiName;
        }
        return aoiName + "，" + cityName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiId() {
        return aoiId;
    }

    public void setAoiId(String aoiId) {
        this.aoiId = aoiId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPoiCategoryDesc(String poiCategoryDesc) {
        this.poiCategoryDesc = poiCategoryDesc;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
