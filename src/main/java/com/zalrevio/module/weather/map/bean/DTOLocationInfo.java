/*
 * Describes the place the weather map is showing and how its data must be requested. Each
 * constructor fixes that choice once, in fetchWithLatLon. Picked points and spots always go by
 * coordinates, while cities go by area ID unless they are the located city. The coordinates and
 * poiId stay writable afterwards.
 */
package com.zalrevio.module.weather.map.bean;

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.framework.DTOBaseModel;

/**
 * 气象地图当前查看的位置。地图上点选的点和景点按经纬度请求；城市按地区 ID 请求，定位城市按经纬度请求
 */
public class DTOLocationInfo extends DTOBaseModel {

    private double lat;
    private double lon;
    private int areaId;
    private int areaType;
    private String displayName;
    private String poiId;
    private float zoomLevel;
    private boolean isLocate;
    /**
     * This is final and set only by the constructors, so setLat or setLon never changes how the
     * place is fetched.
     */
    private final boolean fetchWithLatLon;

    /**
     * 地图上点选的位置或景点，id 为景点 ID，可为空
     */
    public DTOLocationInfo(double lat, double lon, String displayName, float zoomLevel, String poiId) {
        this.lat = lat;
        this.lon = lon;
        this.displayName = displayName;
        this.zoomLevel = zoomLevel;
        this.poiId = poiId;
        // On this path areaId and areaType stay 0, and isLocate stays false.
        this.fetchWithLatLon = true;
    }

    /**
     * 城市；isLocate 为定位城市
     */
    public DTOLocationInfo(double lat, double lon, int areaId, int areaType, String displayName, float zoomLevel,
                           boolean isLocate) {
        this.lat = lat;
        this.lon = lon;
        this.areaId = areaId;
        this.areaType = areaType;
        this.displayName = displayName;
        this.zoomLevel = zoomLevel;
        this.isLocate = isLocate;
        // A located city is fetched by its coordinates. Any other city is fetched by areaId and
        // areaType.
        this.fetchWithLatLon = isLocate;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public LatLng getLatLng() {
        // A new LatLng is built on each call, so it reflects the latest setLat and setLon.
        return new LatLng(lat, lon);
    }

    public int getAreaId() {
        return areaId;
    }

    public int getAreaType() {
        return areaType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public boolean isLocate() {
        return isLocate;
    }

    public boolean isFetchWithLatLon() {
        return fetchWithLatLon;
    }
}
