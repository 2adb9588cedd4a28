/*
 * Area record filled from a lookup. Id, type and name are read-only, while the full name, AOI and
 * coordinates have setters so callers can fill them in after the lookup.
 */
package com.talrelin.locate.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 按经纬度（或地名）解析出的区域，兴趣点信息由调用方补上
 */
public class DTOAreaInfoByName extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int areaId;
    private int areaType;
    private String areaName;
    private String fullName;
    private String aoiId;
    private String aoiName;
    private double longitude;
    private double latitude;

    public int getAreaId() {
        return areaId;
    }

    public int getAreaType() {
        return areaType;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAoiId() {
        return aoiId;
    }

    public void setAoiId(String aoiId) {
        this.aoiId = aoiId;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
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

    @Override
    public boolean isAvailable() {
        return areaId > 0;
    }
}
