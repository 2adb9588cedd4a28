/*
 * Holds one area in a weather comparison, identified by name, type and id. The constructor leaves
 * longitude and latitude at 0.0. Equality and hashing cover all five fields, so instances can
 * serve as set members or map keys.
 */
package com.zalrevio.module.member.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.Objects;

/**
 * 天气对比中的一个地区
 */
public class CompareWeatherArea extends DTOBaseModel {

    private String areaName;
    private int areaType;
    private int areaId;
    private double longitude;
    private double latitude;

    public CompareWeatherArea(String areaName, int areaType, int areaId) {
        this.areaName = areaName;
        this.areaType = areaType;
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getAreaType() {
        return areaType;
    }

    public int getAreaId() {
        return areaId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public boolean isAvailable() {
        // An area counts as available only with a positive id, so an id of 0 or below fails.
        return areaId > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompareWeatherArea)) {
            return false;
        }
        CompareWeatherArea other = (CompareWeatherArea) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, which keeps
        // equals consistent with Objects.hash over boxed doubles. TextUtils.equals accepts a null
        // name on either side.
        return areaType == other.areaType
                && areaId == other.areaId
                && Double.compare(longitude, other.longitude) == 0
                && Double.compare(latitude, other.latitude) == 0
                && TextUtils.equals(areaName, other.areaName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(areaName, areaType, areaId, longitude, latitude);
    }
}
