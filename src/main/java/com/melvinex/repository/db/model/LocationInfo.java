/*
 * Holds one location fix: coordinates, a street or place name, a detailed address and an optional
 * resolved area. The resolved area is the only field that can be set after construction.
 */
package com.melvinex.repository.db.model;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 定位城市的定位信息：经纬度、定位到的街道/兴趣点名称、详细地址，以及天气接口解析出的区域。
 * 随 DBMenuArea 以 JSON 存入 menu_area 表。
 */
public class LocationInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String aoiName;
    private String address;
    private DTOLocationArea locationArea;

    public LocationInfo(double latitude, double longitude, String streetName, String detailAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The constructor's streetName is stored as aoiName, which DBMenuArea shows on the widget
        // for the located city.
        this.aoiName = streetName;
        this.address = detailAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAoiName() {
        return aoiName;
    }

    public DTOLocationArea getLocationArea() {
        return locationArea;
    }

    public void setLocationArea(DTOLocationArea locationArea) {
        this.locationArea = locationArea;
    }

    // 接口的经纬度参数：经度在前
    public String getCoordinateParam() {
        // Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
        return longitude + "," + latitude;
    }

    @Override
    public boolean isAvailable() {
        // Only when both coordinates are exactly 0 is the fix unavailable; the names and address
        // are not checked.
        return latitude != 0D || longitude != 0D;
    }

    @NonNull
    @Override
    public String toString() {
        return "LocationInfo{" + longitude + "," + latitude + "," + aoiName + "," + address + "," + locationArea + "}";
    }
}
